/*
 * Callbacks for a sync run, grouped by level: the whole run, the folder list, and, per folder, the
 * article commands, the article headers and the article contents. Per-folder calls carry the
 * folder id and per-article calls add the article id. The progress calls carry a current and total
 * count. Some failure calls carry a typed reason, while the ...Failed calls for commands and
 * contents carry only the folder id. The uncached identities arrive as a raw List, so the sender
 * decides the element type.
 */
package pl.garvafen.instafetchpro.app.services;

import java.util.List;

import pl.garvafen.instafetchpro.am.domain.ArticleList;
import pl.garvafen.instafetchpro.am.domain.FolderList;

/**
 * Receives the fetch service's sync progress, keyed by folder and article ids. Failures are
 * reported through LoginServiceError, ServiceFailure and ArticleActionError.
 */
public interface InstaFetchServiceListener {
	public void onSyncArticlesCommandsFinished(long folderId);

	public void onSyncArticlesCommandsFailed(long folderId);

	public void onSyncContentsStarted(long folderId, List uncachedArticleIdentities);

	public void onSyncArticlesHeadersSucceeded(long folderId, ArticleList articles);

	public void onSyncArticleContentSucceeded(long folderId, long articleId, boolean contentStored);

	public void onSyncArticlesHeadersFailed(long folderId, LoginServiceError loginServiceError);

	public void onSyncFoldersFailed(ServiceFailure failureType);

	public void onSyncArticlesStarted(long folderId);

	public void onSyncArticlesCommandFinished(long folderId, int current, int total);

	public void onSyncArticleContentStarted(long folderId, long articleId, int current, int total);

	public void onSyncArticleContentFailed(long folderId, long articleId, ArticleActionError errorType);

	public void onSyncAllStarted();

	public void onSyncFoldersStarted();

	public void onSyncAllFinished();

	public void onSyncArticlesCommandsStarted(long folderId);

	public void onSyncContentsFinished(long folderId);

	public void onSyncArticlesFinished(long folderId);

	public void onSyncContentsFailed(long folderId);

	public void onSyncArticlesHeadersStarted(long folderId);

	public void onSyncFoldersSucceeded(FolderList folders);
}
