/*
 * Package-private callbacks of the loader that fetches article contents for one folder. They cover
 * the folder-level start, finish and failure, and each article's start, success and failure.
 * Failures carry a SyncError.
 */
package pl.garvafen.instafetchpro.app.services;

import java.util.List;

/**
 * onArticleContentLoadingFailed names the failing article, while onContentsLoadingFailed reports a
 * failure for the whole folder.
 */
interface UncachedArticlesLoaderListener {
	public void onContentsLoadingStarted(long folderId, List uncachedArticleIdentities);

	public void onArticleContentLoadingFailed(long folderId, long articleId, SyncError errorType);

	public void onContentsLoadingFailed(long folderId, SyncError errorType);

	public void onContentsLoadingFinished(long folderId);

	public void onArticleContentLoadingStarted(long folderId, long articleId);

	public void onArticleContentLoadingSucceeded(long folderId, long articleId, boolean stored);
}
