/*
 * Menu handler that shares the pressed link through IntentLauncher.shareArticleUrl, passing null
 * as the third argument, and consumes the click.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.view.MenuItem;

/**
 * "Share" of the viewer's link menu.
 */
final class ShareLinkClickListener implements MenuItem.OnMenuItemClickListener {
	private final Activity activity;
	private final String url;

	ShareLinkClickListener(ViewArticle viewer, Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		IntentLauncher.shareArticleUrl(this.activity, this.url, null);
		return true;
	}
}
