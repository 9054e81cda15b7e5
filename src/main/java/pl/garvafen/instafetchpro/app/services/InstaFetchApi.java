package pl.garvafen.instafetchpro.app.services;

import java.util.List;

import pl.garvafen.instafetchpro.am.domain.ArticleList;
import pl.garvafen.instafetchpro.am.domain.FolderList;

/**
 * Requests the app makes of its fetch service, keyed by article and folder ids. Failures are
 * reported through LoginServiceError, ServiceFailure and ArticleActionError.
 */
public interface InstaFetchApi {
	public void loadFolder(long folderId);

	public void loadArticles(long folderId);

	public void addArticles(long folderId, List articleHeaders);

	public void addSearchResults(long taskId, ArticleList articleHeaders);

	public void setStarred(long articleId, long folderId, boolean isFlagged);

	public void reportFailure(long articleId, LoginServiceError loginServiceError);

	public void reportStatus(ServiceFailure failureType);

	public void cancelLoad(long folderId);

	public void loadPage(long folderId, int articleCount, int page);

	public void loadRange(long lastArticleId, long folderId, int firstPosition, int lastPosition);

	public void reportError(long articleId, long folderId, ArticleActionError errorType);

	public void refreshAll();

	public void syncAll();

	public void stopAll();

	public void markUnread(long articleId);

	public void moveToFolder(long folderId);

	public void archive(long articleId);

	public void unarchive(long articleId);

	public void delete(long articleId);

	public void saveArticle(FolderList folder);
}
