/*
 * Callbacks for changes to stored folders and articles; each call carries a source string and the
 * affected ids.
 */
package pl.garvafen.instafetchpro.am.domain;

/**
 * Hears stored changes through the change hub (error.ChangeTracker).
 */
public interface SyncStateListener {

	void onFolderChanged(String source, long folderId);

	/**
	 * @param folderId the folder the article was in before the change.
	 */
	void onArticleChanged(String source, long articleId, long folderId);
}
