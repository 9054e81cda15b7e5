package pl.garvafen.instafetchpro.ui;

final class MaxProgressUpdater implements Runnable {
	private final int numberOfSentences;
	private final ListenArticle article;
	
	/**
	 * Creates a new listener to update the progress of the article.
	 * @param activity
	 *            the activity that uses this listener
	 * @param numberOfSentences
	 *            the number of sentences
	 */
	MaxProgressUpdater(final ListenArticle activity, final int numberOfSentences) {
		this.article = activity;
		this.numberOfSentences = numberOfSentences;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void run() {
		// Positions are zero-based, so 10 sentences give a seek bar maximum of 9 while the label
		// shows 10.
		article.sentencesSeekBar.setMax(numberOfSentences - 1);
		article.sentencesCountText.setText("" + numberOfSentences);
	}
}
