package pl.garvafen.instafetchpro.am.domain;

/**
 * Hears stored changes through the change hub (error.ChangeTracker): a folder change
 * (onArticleLoaded, with the folder id) and an article change (onArticleProgress).
 */
public interface ArticleStateListener {

	void onArticleLoaded(String source, long folderId);

	void onArticleProgress(String source, long articleId, long folderId);
}
