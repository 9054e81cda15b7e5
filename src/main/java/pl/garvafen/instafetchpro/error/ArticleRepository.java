/*
 * Contract of the article store used by sync and the UI. Articles are read whole or header-only,
 * and can be looked up by id, custom id or URL. Most setters take the Article itself, while a few
 * take an id and a folder id instead. Archival, deletion, starring, unstarring and moving each
 * pair a marking setter with a perform... method. Every method reports storage failures as
 * RepositoryException instead of returning a partial result.
 */
package pl.garvafen.instafetchpro.error;

import java.util.Date;
import java.util.List;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleList;

/**
 * Stores articles: headers, content, sync flags and reading state. Each change is announced
 * through ChangeTracker.
 */
public interface ArticleRepository {

	/**
	 * Stores an unsaved article (id -1) and sets its new id, folder and save date on it.
	 */
	long addArticle(Article article, long folderId) throws RepositoryException;

	/**
	 * @param headerOnly true leaves the content out.
	 * @return the article, or null.
	 */
	Article getArticle(long id, boolean headerOnly) throws RepositoryException;

	/**
	 * Single-argument form of getArticle; whether it returns the header only is left to the
	 * implementation.
	 */
	Article getArticle(long id) throws RepositoryException;

	/**
	 * @return the article id, or -1.
	 */
	long getArticleIdByCustomId(String customId) throws RepositoryException;

	Article getLastReadArticle() throws RepositoryException;

	Article getArticleHeaderByUrl(String url) throws RepositoryException;

	String getArticleContent(long id) throws RepositoryException;

	/**
	 * Content is kept with the title in the full-text ArticleData row, not in Articles, as
	 * ArticleValues.forArticleData shows. setContent is the form that takes the Article instead of
	 * ids.
	 */
	void setArticleContent(long id, long folderId, String content) throws RepositoryException;

	void setContent(Article article, String content) throws RepositoryException;

	void setDateSaved(Article article, Date date) throws RepositoryException;

	void setDateLastRead(Article article, Date date) throws RepositoryException;

	void setCustomId(Article article, String customId) throws RepositoryException;

	void setArticleTitle(long id, long folderId, String title) throws RepositoryException;

	void setTitle(Article article, String title) throws RepositoryException;

	/**
	 * viewScrollY is a fraction of the page's content height. ArticleLoadListener multiplies it by
	 * getContentHeight to restore the position, e.g. 0.5 of 3000 px scrolls to 1500.
	 */
	void setViewScrollY(Article article, float viewScrollY) throws RepositoryException;

	/**
	 * viewPageIndex is the page ArticleLoadListener opens with goToPage when the web view is in
	 * paged mode.
	 */
	void setViewPageIndex(Article article, int viewPageIndex) throws RepositoryException;

	/**
	 * Folder 2 lists the starred articles, folder 3 also the ones marked for archival.
	 */
	ArticleList getArticlesInFolder(long folderId) throws RepositoryException;

	ArticleList getAllArticles(boolean includeDeleted) throws RepositoryException;

	List getUncachedArticleIdentities(long folderId) throws RepositoryException;

	ArticleList getStarredOrMarkedArticles() throws RepositoryException;

	void setIsRead(Article article, boolean isRead) throws RepositoryException;

	void setIsMarkedForArchival(Article article, boolean isMarkedForArchival) throws RepositoryException;

	void performArchival(Article article) throws RepositoryException;

	void performUnarchival(Article article, long targetFolderId) throws RepositoryException;

	void setIsMarkedForDeletion(Article article, boolean isMarkedForDeletion) throws RepositoryException;

	void performDeletion(Article article) throws RepositoryException;

	void performUndeletion(Article article, long targetFolderId) throws RepositoryException;

	void setIsMarkedForStarring(Article article, boolean isMarkedForStarring) throws RepositoryException;

	void performStarring(Article article) throws RepositoryException;

	void setIsMarkedForUnstarring(Article article, boolean isMarkedForUnstarring) throws RepositoryException;

	void performUnstarring(Article article) throws RepositoryException;

	void setFolderArticleIsMarkedForMovingTo(Article article, long targetFolderId) throws RepositoryException;

	void performMovingToFolder(Article article, long targetFolderId) throws RepositoryException;

	int getUnreadArticlesCount() throws RepositoryException;

	int getUnreadArticlesCount(long folderId) throws RepositoryException;

	/**
	 * Moves every article of the folder to folder 1.
	 */
	void moveArticlesFromFolder(long srcFolderId) throws RepositoryException;

	/**
	 * @param fullTextQuery a full-text query; title matches come first, 25 articles at most.
	 */
	ArticleList searchArticles(String fullTextQuery) throws RepositoryException;

	void setDetectedLanguage(long id, long folderId, String detectedLanguage) throws RepositoryException;
}
