package pl.garvafen.instafetchpro.ui;

final class NavButtonsUpdater implements Runnable {
	private final int position;
	private final int total;
	private final ListenArticle article;
	
	/**
	 * Creates a new button updater.
	 * @param article
	 *            the article that uses this listener
	 * @param position
	 *            the current position
	 * @param total
	 *            the total number of positions
	 */
	NavButtonsUpdater(final ListenArticle article, final int position, final int total) {
		this.article = article;
		this.position = position;
		this.total = total;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void run() {
		// With total 5, position 0 disables previous and position 4 disables next; with total 1
		// both are disabled.
		final boolean previousEnabled = position > 0;
		final boolean nextEnabled = position < total - 1;
		article.previousSentenceButton.setEnabled(previousEnabled);
		article.nextSentenceButton.setEnabled(nextEnabled);
	}
}
