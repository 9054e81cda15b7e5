/*
 * Runnable carrying a single enabled value that it applies to ListenArticle's four playback
 * controls.
 */
package pl.garvafen.instafetchpro.ui;

/**
 * Enables or disables play/pause, both sentence buttons and the seek bar together; it changes
 * views, so it runs on the UI thread.
 */
final class PlaybackControlsEnabledUpdater implements Runnable {
	/**
	 * Fixed at construction, so enabling and disabling need separate instances.
	 */
	private final boolean enable;
	private final ListenArticle article;
	
	/**
	 * Creates a new updater to enable or disable the controls.
	 * @param article
	 *            the activity that uses this listener
	 * @param enable
	 *            the flag indicating whether controls should be enabled
	 */
	PlaybackControlsEnabledUpdater(final ListenArticle article, final boolean enable) {
		this.article = article;
		this.enable = enable;
	}

	@Override
	public final void run() {
		// All four controls always end in the same state; none is changed on its own here.
		article.speakPauseButton.setEnabled(enable);
		article.previousSentenceButton.setEnabled(enable);
		article.nextSentenceButton.setEnabled(enable);
		article.sentencesSeekBar.setEnabled(enable);
	}
}
