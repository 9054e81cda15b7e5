/*
 * Menu handler that passes the pressed link to IntentLauncher.shareLink, once as the link and once
 * as its title, and consumes the click.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.view.MenuItem;

/**
 * "Save to InstaFetch" of the viewer's link menu: the link goes to SaveToInstaFetch, with the url
 * as its title.
 */
final class SaveLinkClickListener implements MenuItem.OnMenuItemClickListener {
	private final Activity activity;
	private final String url;

	SaveLinkClickListener(ViewArticle viewer, Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		IntentLauncher.shareLink(this.activity, this.url, this.url);
		return true;
	}
}
