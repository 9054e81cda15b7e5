package pl.garvafen.instafetchpro.ui;

final class ProgressUpdater implements Runnable {
	private final int wordOffset;
	private final String text;
	private final ListenArticle article;
	
	/**
	 * Creates a new updater of the playback progress.
	 * @param article
	 *            the activity that uses this listener
	 * @param wordOffset
	 *            the offset of the word being spoken
	 * @param text
	 *            the word being spoken
	 */
	ProgressUpdater(final ListenArticle article, final int wordOffset, final String text) {
		this.article = article;
		this.wordOffset = wordOffset;
		this.text = text;
	}

	@Override
	public final void run() {
		// Progress, sentence text and navigation buttons are updated in that order from the same
		// word offset.
		ListenArticle.postNotice(article, wordOffset);
		ListenArticle.postText(article, text);
		ListenArticle.onSentenceSelected(article, wordOffset);
	}
}
