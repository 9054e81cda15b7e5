/*
 * Sends every link the article's WebView would load to OpenLinkClickListener.openLink, using the
 * activity given at construction.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the article in the viewer: a link tapped in it opens in another app.
 */
final class ArticleEventListener extends WebViewClient {
	private final Activity activity;

	ArticleEventListener(ViewArticle viewer, Activity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		OpenLinkClickListener.openLink(this.activity, url);
		// Returning true tells the WebView not to load the URL itself.
		return true;
	}
}
