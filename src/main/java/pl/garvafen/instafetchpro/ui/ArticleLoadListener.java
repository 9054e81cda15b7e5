/*
 * Reads the viewer's articleSource and webView fields at each callback, so it always works on
 * whatever article the viewer holds at that moment.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import pl.garvafen.instafetchpro.am.domain.Article;

/**
 * Follows the loading of the article page in the progress bar and the window's progress. When the
 * page is loaded the bar hides and the saved reading position comes back.
 */
final class ArticleLoadListener extends WebChromeClient {
	private final ViewArticle viewer;
	private final ProgressBar progressBar;
	private final Activity activity;

	ArticleLoadListener(ViewArticle viewer, ProgressBar progressBar, Activity activity) {
		this.viewer = viewer;
		this.progressBar = progressBar;
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		// The bar takes the WebView's 0 to 100 value directly, e.g. 50 fills half of it and sends
		// 5000 to the window.
		this.progressBar.setProgress(progress);
		// The window's progress runs from 0 to 10000.
		this.activity.setProgress(progress * 100);
		if (progress == 100) {
			this.progressBar.setVisibility(View.GONE);
			// Without a stored article there is no saved position, so none is restored.
			if (this.viewer.articleSource.hasStoredArticle()) {
				Article article = this.viewer.articleSource.getArticle();
				if (this.viewer.webView.isPagedMode()) {
					this.viewer.webView.goToPage(article.getViewPageIndex());
				} else {
					// The saved scroll is a fraction of the content height, e.g. 0.25 of 4000 px
					// scrolls to 1000. In paged mode the page index is used instead.
					this.viewer.webView.scrollTo(0, Math.round(article.getViewScrollY() * this.viewer.webView.getContentHeight()));
				}
			}
		}
	}
}
