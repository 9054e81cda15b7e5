/*
 * Immutable value of an article's id, folder id, custom id and URL. All fields are final and set
 * once by the constructor, and the getters expose the ids and the URL.
 */
package pl.garvafen.instafetchpro.error;

/**
 * The fields that identify a stored article, without its content.
 */
public final class ArticleIdentity {

	private final long articleId;
	private final long folderId;
	private final String customId;
	private final String url;

	public ArticleIdentity(long articleId, long folderId, String customId, String url) {
		this.articleId = articleId;
		this.folderId = folderId;
		this.customId = customId;
		this.url = url;
	}

	public long getArticleId() {
		return articleId;
	}

	public long getFolderId() {
		return folderId;
	}

	public String getUrl() {
		return url;
	}
}
