/*
 * Runnable that calls ViewArticle.setUpWebView and then loadArticle with the viewer's launching
 * intent, so the web view is ready before loading starts.
 */
package pl.garvafen.instafetchpro.ui;

/**
 * Sets up the viewer's web view and starts loading the article, once the layout is measured.
 */
final class LayoutReadyRunnable implements Runnable {
	private final ViewArticle viewer;

	LayoutReadyRunnable(ViewArticle viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void run() {
		ViewArticle.setUpWebView(this.viewer);
		ViewArticle.loadArticle(this.viewer, this.viewer.getIntent());
	}
}
