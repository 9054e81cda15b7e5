package pl.garvafen.instafetchpro.app.services;

import java.util.List;

/**
 * notifyFailed names the failing article, while notifyError reports a failure for the whole
 * folder.
 */
interface SyncListener {
	public void notifyLoaded(long folderId, List articlesHeader);

	public void notifyFailed(long folderId, long articleId, SyncError errorType);

	public void notifyError(long folderId, SyncError errorType);

	public void notifyDone(long folderId);

	public void notifyMoved(long folderId, long articleId);

	public void notifyFlagged(long folderId, long articleId, boolean isFlagged);
}
