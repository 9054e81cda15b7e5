/*
 * Toast helper whose int and String overloads both end in the three-argument form with a short
 * duration.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows short messages as toasts. It may be called from any thread; the toast is shown on the UI
 * thread, and with the application context, so it outlives a screen that finishes right after.
 */
final class MessageHelper {
	private MessageHelper() {
	}

	/**
	 * The string is resolved on the calling thread, before anything is posted to the UI thread.
	 */
	static void showMessage(Activity activity, int resId) {
		showMessage(activity, activity.getString(resId), false);
	}

	static void showMessage(Activity activity, String message) {
		showMessage(activity, message, false);
	}

	/**
	 * longDuration selects LENGTH_LONG; both shorter overloads always pass false.
	 */
	static void showMessage(final Activity activity, final String message, final boolean longDuration) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity.getApplicationContext(), message,
					longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}
}
