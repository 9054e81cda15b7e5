/*
 * Immutable id and title pair; only code in this package can create one, from a parsed add answer.
 */
package pl.garvafen.instafetchpro.am.api;

/**
 * Id and title that the bookmarking service gave a bookmark it has just added.
 */
public final class InstapaperArticleInfo {

	private final String id;
	private final String title;

	InstapaperArticleInfo(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public final String getId() {
		return this.id;
	}

	public final String getTitle() {
		return this.title;
	}
}
