/*
 * Menu handler that opens the pressed link in another app through IntentLauncher.openUrl; the
 * static openLink can also be called on its own.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.view.MenuItem;

import pl.garvafen.common.ActivityLaunchException;

/**
 * "Open in browser" of the viewer's link menu.
 */
final class OpenLinkClickListener implements MenuItem.OnMenuItemClickListener {
	private final Activity activity;
	private final String url;

	OpenLinkClickListener(ViewArticle viewer, Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		openLink(this.activity, this.url);
		// Returning true marks the menu click as consumed, so it is not handled further.
		return true;
	}

	/**
	 * Opens the url in an app that views it, or says that there is none.
	 */
	static void openLink(Activity activity, String url) {
		try {
			IntentLauncher.openUrl(activity, url);
		} catch (ActivityLaunchException e) {
			MessageHelper.showMessage(activity, R.string.msg_generic_activity_not_found_error);
		}
	}
}
