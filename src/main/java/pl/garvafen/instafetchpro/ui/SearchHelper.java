/*
 * Static helper that asks the activity to start its search and leaves the rest to the platform.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

/**
 * Starts the search of the saved articles from a list screen.
 */
final class SearchHelper {

	private SearchHelper() {
	}

	/**
	 * Opens the system search dialog, whose query goes to SearchArticles (the screen's
	 * default_searchable).
	 * 
	 * @param activity
	 *            the screen the search starts from
	 * @param dialogKey
	 *            the screen's DialogManager key
	 */
	static void startSearch(final Activity activity, final Integer dialogKey) {
		// The boolean result of onSearchRequested is dropped.
		activity.onSearchRequested();
	}
}
