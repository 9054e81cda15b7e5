package pl.garvafen.instafetchpro.ui;

/**
 * Shows the zero-based sentence position on the counter label and the seek bar; position 0
 * displays "1".
 */
final class ProgressLabelUpdater implements Runnable {
	private final ListenArticle article;
	private final int position;
	
	/**
	 * Creates a new label updater.
	 * @param article
	 *            the article that uses this listener
	 * @param position
	 *            the position of the word
	 */
	ProgressLabelUpdater(final ListenArticle article, final int position) {
		this.article = article;
		this.position = position;
	}

	@Override
	public final void run() {
		// update label with position starting from 1 not 0
		article.currentSentenceIndexText.setText("" + (position + 1));
		// the seek bar starts with 0
		article.sentencesSeekBar.setProgress(position);
	}
}
