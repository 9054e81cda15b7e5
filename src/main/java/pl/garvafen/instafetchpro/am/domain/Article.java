/*
 * Holds one article's local state: header fields from the service, cached content and detected
 * language, pending sync marks, and the reading position. The short constructor builds a header
 * from a service record. The long one rebuilds a stored article and turns -1 millis into a null
 * date. copyTo transfers every field, id included, into another instance. get reads the title and
 * url on every call, so a row's text always matches the current fields.
 */
package pl.garvafen.instafetchpro.am.domain;

import android.net.Uri;

import java.util.Date;

/**
 * A saved article: its header, cached content, sync flags and reading position. An article that
 * is not stored yet has id -1. As a row of a list adapter it answers the keys "title" and
 * "domain".
 */
public class Article extends AdapterRow {

	private long id = -1L;
	/**
	 * Local folder id; 3 is the archive (see isArchived) and -2 the liked-by-friends list.
	 */
	private long folderId;
	private String customId;
	private String url;
	private String title;
	private String content;
	private String detectedLanguage;
	private boolean isRead;
	private boolean isMarkedForArchival;
	private boolean isMarkedForDeletion;
	private boolean isMarkedForStarring;
	private boolean isMarkedForUnstarring;
	private long folderArticleIsMarkedForMovingTo;
	private boolean isDeleted;
	private boolean isStarred;
	private float viewScrollY;
	private int viewPageIndex;
	private ArticleStatus status;
	/**
	 * Null when unknown; ArticleList.sort places such articles after the dated ones.
	 */
	private Date dateSaved;
	/**
	 * Null until the article is first read.
	 */
	private Date dateLastRead;

	public Article(long folderId, String customId, String url, String title, ArticleStatus status) {
		this.folderId = folderId;
		this.customId = customId;
		this.url = url;
		this.title = title;
		this.status = status;
	}

	/**
	 * @param dateLastReadMillis -1 for never read.
	 */
	public Article(long folderId, String customId, String url, String title, String content,
			String detectedLanguage, boolean isRead, boolean isMarkedForArchival,
			boolean isMarkedForDeletion, boolean isMarkedForStarring, boolean isMarkedForUnstarring,
			long folderArticleIsMarkedForMovingTo, boolean isDeleted, boolean isStarred,
			float viewScrollY, int viewPageIndex, ArticleStatus status, long dateLastReadMillis) {
		// Starts from the header constructor, so the id stays -1 and dateSaved null until setId
		// and setDateSaved or setDateSavedMillis are called.
		this(folderId, customId, url, title, status);
		this.content = content;
		this.detectedLanguage = detectedLanguage;
		this.isRead = isRead;
		this.isMarkedForArchival = isMarkedForArchival;
		this.isMarkedForDeletion = isMarkedForDeletion;
		this.isMarkedForStarring = isMarkedForStarring;
		this.isMarkedForUnstarring = isMarkedForUnstarring;
		this.folderArticleIsMarkedForMovingTo = folderArticleIsMarkedForMovingTo;
		this.isDeleted = isDeleted;
		this.isStarred = isStarred;
		this.viewScrollY = viewScrollY;
		this.viewPageIndex = viewPageIndex;
		// -1 is the never-read marker; 0 would be a real date at the epoch.
		this.dateLastRead = dateLastReadMillis == -1L ? null : new Date(dateLastReadMillis);
	}

	/**
	 * Overwrites every field of target with this article's values.
	 */
	public void copyTo(Article target) {
		// The id is copied too, so target takes on this article's identity; the Date objects are
		// shared, not cloned.
		target.id = id;
		target.folderId = folderId;
		target.customId = customId;
		target.url = url;
		target.title = title;
		target.content = content;
		target.detectedLanguage = detectedLanguage;
		target.isRead = isRead;
		target.isMarkedForArchival = isMarkedForArchival;
		target.isMarkedForDeletion = isMarkedForDeletion;
		target.isMarkedForStarring = isMarkedForStarring;
		target.isMarkedForUnstarring = isMarkedForUnstarring;
		target.folderArticleIsMarkedForMovingTo = folderArticleIsMarkedForMovingTo;
		target.isDeleted = isDeleted;
		target.isStarred = isStarred;
		target.viewScrollY = viewScrollY;
		target.viewPageIndex = viewPageIndex;
		target.status = status;
		target.dateSaved = dateSaved;
		target.dateLastRead = dateLastRead;
	}

	@Override
	public Object get(Object key) {
		if ("title".equals(key)) {
			return title;
		}
		// Any other key gives null, which AdapterRow.containsKey reports as absent.
		return "domain".equals(key) ? getDomain() : null;
	}

	/**
	 * The host part of the url, or "" when the url has none.
	 */
	public String getDomain() {
		// A null url or one without a host gives an empty string, so a row never shows null.
		String host = url == null ? null : Uri.parse(url).getHost();
		return host == null ? "" : host;
	}

	/**
	 * Archived articles live in folder 3.
	 */
	public boolean isArchived() {
		// Follows folderId, so it changes as soon as setFolderId moves the article locally.
		return folderId == 3L;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getFolderId() {
		return folderId;
	}

	public void setFolderId(long folderId) {
		this.folderId = folderId;
	}

	public String getCustomId() {
		return customId;
	}

	public void setCustomId(String customId) {
		this.customId = customId;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDetectedLanguage() {
		return detectedLanguage;
	}

	public void setDetectedLanguage(String detectedLanguage) {
		this.detectedLanguage = detectedLanguage;
	}

	public Date getDateSaved() {
		return dateSaved;
	}

	public void setDateSaved(Date dateSaved) {
		this.dateSaved = dateSaved;
	}

	/**
	 * @param millis -1 for no date.
	 */
	public void setDateSavedMillis(long millis) {
		// Turns the -1 marker back into null, as the long constructor does for dateLastRead.
		this.dateSaved = millis == -1L ? null : new Date(millis);
	}

	public void setDateLastRead(Date dateLastRead) {
		this.dateLastRead = dateLastRead;
	}

	public boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	public boolean getIsMarkedForArchival() {
		return isMarkedForArchival;
	}

	public void setIsMarkedForArchival(boolean isMarkedForArchival) {
		this.isMarkedForArchival = isMarkedForArchival;
	}

	public boolean getIsMarkedForDeletion() {
		return isMarkedForDeletion;
	}

	public void setIsMarkedForDeletion(boolean isMarkedForDeletion) {
		this.isMarkedForDeletion = isMarkedForDeletion;
	}

	public boolean getIsMarkedForStarring() {
		return isMarkedForStarring;
	}

	public void setIsMarkedForStarring(boolean isMarkedForStarring) {
		this.isMarkedForStarring = isMarkedForStarring;
	}

	public boolean getIsMarkedForUnstarring() {
		return isMarkedForUnstarring;
	}

	public void setIsMarkedForUnstarring(boolean isMarkedForUnstarring) {
		this.isMarkedForUnstarring = isMarkedForUnstarring;
	}

	public boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public boolean getIsStarred() {
		return isStarred;
	}

	public void setIsStarred(boolean isStarred) {
		this.isStarred = isStarred;
	}

	/**
	 * @return the folder the article waits to be moved to, 0 for none.
	 */
	public long getFolderArticleIsMarkedForMovingTo() {
		return folderArticleIsMarkedForMovingTo;
	}

	public void setFolderArticleIsMarkedForMovingTo(long folderId) {
		this.folderArticleIsMarkedForMovingTo = folderId;
	}

	public ArticleStatus getStatus() {
		return status;
	}

	public void setStatus(ArticleStatus status) {
		this.status = status;
	}

	public float getViewScrollY() {
		return viewScrollY;
	}

	public int getViewPageIndex() {
		return viewPageIndex;
	}

	/**
	 * @param viewScrollY the scroll position as a fraction of the content height.
	 */
	public void setViewScrollY(float viewScrollY) {
		this.viewScrollY = viewScrollY;
	}

	public void setViewPageIndex(int viewPageIndex) {
		this.viewPageIndex = viewPageIndex;
	}
}
