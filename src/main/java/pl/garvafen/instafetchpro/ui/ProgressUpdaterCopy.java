package pl.garvafen.instafetchpro.ui;

final class ProgressUpdaterCopy implements Runnable {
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
	ProgressUpdaterCopy(final ListenArticle article, final int wordOffset, final String text) {
		this.article = article;
		this.wordOffset = wordOffset;
		this.text = text;
	}

	@Override
	public final void run() {
		// Same three updates, in the same order and with the same values as ProgressUpdater.
		ListenArticle.postNotice(article, wordOffset);
		ListenArticle.postText(article, text);
		ListenArticle.onSentenceSelected(article, wordOffset);
	}
}
