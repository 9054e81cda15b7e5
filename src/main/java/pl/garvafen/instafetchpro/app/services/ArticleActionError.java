package pl.garvafen.instafetchpro.app.services;

/**
 * The failure kind passed to onSyncArticleContentFailed for an action on one article.
 */
public enum ArticleActionError {
	InternalError, NetworkError
}
