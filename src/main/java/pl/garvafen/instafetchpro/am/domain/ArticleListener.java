package pl.garvafen.instafetchpro.am.domain;

/**
 * Hears stored changes through the change hub (error.ChangeTracker): a folder change
 * (onArticleRemoved, with the folder id) and an article change (onArticleUpdated).
 */
public interface ArticleListener {

	void onArticleRemoved(String source, long folderId);

	void onArticleUpdated(String source, long articleId, long folderId);
}
