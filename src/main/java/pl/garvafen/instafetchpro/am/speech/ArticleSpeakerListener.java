package pl.garvafen.instafetchpro.am.speech;

/**
 * Events of an {@link ArticleSpeaker}. They arrive on a background thread.
 */
public interface ArticleSpeakerListener {

	/** The speech engine could not be started. */
	void onTtsUnavailable();

	/** The speech engine is ready, so a text can be loaded. */
	void onTtsReady();

	/**
	 * The loaded text is split into sentences and the position is at the first one.
	 *
	 * @param languageFallback true when the requested language could not be used, so the
	 *            default speech language was taken instead
	 */
	void onPlaybackReady(boolean languageFallback);

	/** The current sentence changed: the next one is spoken, or another one was sought. */
	void onSentenceChanged();

	/** The last sentence has been spoken. */
	void onTextDone();
}
