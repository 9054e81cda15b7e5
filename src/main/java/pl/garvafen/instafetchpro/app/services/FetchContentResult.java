/*
 * An immutable result of a content fetch, created once and read only through its getters.
 */
package pl.garvafen.instafetchpro.app.services;

/**
 * An article fetched through the web transcoder: its readable HTML, the title and language the
 * transcoder found, and whether it may be stored.
 */
public final class FetchContentResult {

	private final String content;
	private final String title;
	private final String detectedLanguage;
	private final boolean canBeStored;

	/**
	 * Any of the strings may be null; the values are stored as given.
	 */
	public FetchContentResult(String content, String title, String detectedLanguage, boolean canBeStored) {
		this.content = content;
		this.title = title;
		this.detectedLanguage = detectedLanguage;
		this.canBeStored = canBeStored;
	}

	public final String getContent() {
		return this.content;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getDetectedLanguage() {
		return this.detectedLanguage;
	}

	public final boolean canBeStored() {
		return this.canBeStored;
	}
}
