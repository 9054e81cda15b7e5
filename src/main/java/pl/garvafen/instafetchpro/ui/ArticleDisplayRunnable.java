/*
 * Captures the content string at construction, so a later change to the Article does not reach it.
 */
package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.am.domain.Article;

/**
 * Shows article content in the viewer, on the UI thread, as a page with the reading settings.
 * Without content it loads the article again.
 */
final class ArticleDisplayRunnable implements Runnable {
	private final ViewArticle viewer;
	private final String content;

	ArticleDisplayRunnable(ViewArticle viewer, Article article) {
		this(viewer, article.getContent());
	}

	ArticleDisplayRunnable(ViewArticle viewer, String content) {
		this.viewer = viewer;
		this.content = content;
	}

	@Override
	public final void run() {
		if (this.content != null) {
			// buildPage wraps the content using the viewer's scale as it is when this runs, not
			// when the runnable was built.
			ViewArticle.displayContent(this.viewer, this.viewer.webView.buildPage(this.content, this.viewer.scale));
		} else {
			ViewArticle.loadArticle(this.viewer, this.viewer.getIntent());
		}
	}
}
