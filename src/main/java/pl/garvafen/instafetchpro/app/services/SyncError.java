package pl.garvafen.instafetchpro.app.services;

/**
 * The error kind passed to UncachedArticlesLoaderListener's onArticleContentLoadingFailed and
 * onContentsLoadingFailed.
 */
public enum SyncError {
	InternalError, NetworkError
}
