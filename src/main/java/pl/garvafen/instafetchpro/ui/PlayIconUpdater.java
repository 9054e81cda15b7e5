package pl.garvafen.instafetchpro.ui;

final class PlayIconUpdater implements Runnable {
	private final boolean playingSpeech;
	private final ListenArticle article;
	
	/**
	 * Creates a new icon updater.
	 * @param article
	 *            the activity that uses this listener
	 * @param playingSpeech
	 *            the flag indicating whether speech is playing
	 */
	PlayIconUpdater(final ListenArticle article, final boolean playingSpeech) {
		this.article = article;
		this.playingSpeech = playingSpeech;
	}

	@Override
	public final void run() {
		// A pause icon shows while speech plays and a play icon otherwise, so the icon shows what
		// a click will do.
		if (playingSpeech) {
			article.speakPauseButton.setImageResource(R.drawable.ic_pause);
		} else {
			article.speakPauseButton.setImageResource(R.drawable.ic_play);
		}
	}
}
