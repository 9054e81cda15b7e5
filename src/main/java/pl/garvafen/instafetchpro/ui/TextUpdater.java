package pl.garvafen.instafetchpro.ui;

final class TextUpdater implements Runnable {
	private final String text;
	private final ListenArticle article;
	
	/**
	 * Creates a new text updater.
	 * @param article
	 *            the article that uses this listener
	 * @param text
	 *            the text to set
	 */
	TextUpdater(final ListenArticle article, final String text) {
		this.article = article;
		this.text = text;
	}

	@Override
	public final void run() {
		// A null sentence clears the label instead of showing "null".
		article.currentSentenceText.setText(text == null ? "" : text);
	}
}
