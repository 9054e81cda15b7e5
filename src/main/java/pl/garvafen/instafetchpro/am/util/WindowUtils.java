/*
 * Reads the system's own dimension resources.
 */
package pl.garvafen.instafetchpro.am.util;

import android.content.res.Resources;
import android.view.Window;

/**
 * Sizes of the system bars, in pixels, as the system defines them.
 */
public final class WindowUtils {
	private WindowUtils() {
	}

	public static int getStatusBarHeight(Window window) {
		return systemDimension(window, "status_bar_height");
	}

	public static int getNavigationBarHeight(Window window) {
		return systemDimension(window, "navigation_bar_height");
	}

	private static int systemDimension(Window window, String name) {
		Resources resources = window.getContext().getResources();
		int id = resources.getIdentifier(name, "dimen", "android");
		// getIdentifier answers 0 when the platform has no such resource, and then 0 pixels is
		// returned.
		return id == 0 ? 0 : resources.getDimensionPixelSize(id);
	}
}
