/*
 * Adjusts views for the screen density on older Android versions.
 */
package pl.garvafen.instafetchpro.am.util;

import android.os.Build;
import android.widget.CheckBox;

/**
 * View fixes that depend on the screen density.
 */
public final class ViewUtils {
	private ViewUtils() {
	}

	/**
	 * Before Android 4.2 a CheckBox's label starts under its box; the label is moved right by the
	 * box's width.
	 */
	public static void applyDensity(CheckBox checkBox, float density) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// 32 density-independent pixels rounded to whole pixels. Example: density 1.5 gives
			// 48.5, which becomes 48.
			checkBox.setPadding(checkBox.getPaddingLeft() + (int) (32f * density + 0.5f), checkBox.getPaddingTop(),
				checkBox.getPaddingRight(), checkBox.getPaddingBottom());
		}
	}
}
