package pl.garvafen.instafetchpro.ui;

final class ListenerRegistrar implements Runnable {
	private final ListenArticle article;
	private final ListenArticle listenArticle;
	
	/**
	 * Creates a new registrar.
	 * @param article
	 *            the activity that registers
	 * @param listenArticle
	 *            the listener
	 */
	ListenerRegistrar(final ListenArticle article, final ListenArticle listenArticle) {
		this.article = article;
		this.listenArticle = listenArticle;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void run() {
		// Assumes the service is still bound; ttsService is not checked for null.
		article.ttsService.initSpeaker(listenArticle);
	}
}
