/*
 * Routes UI changes from any thread through the private post method. post wraps an action code and
 * a value in a Runnable for runOnUiThread. Each public method picks a code and packs its argument,
 * and the switch in post unpacks it, so a code's value must have the type its case casts to.
 * String resources are resolved on the calling thread before posting.
 */
package pl.garvafen.instafetchpro.util;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Screen updates that may be asked for from any thread; each is run on the UI thread (at once when
 * already there).
 */
public final class ActivityUtils {
	/**
	 * Action codes for post. FULLSCREEN has no case of its own: the default branch handles it and
	 * casts the value to Boolean.
	 */
	private static final int PROGRESS = 0;
	private static final int FEEDBACK = 1;
	private static final int FINISH = 2;
	private static final int TITLE = 3;
	private static final int FULLSCREEN = 4;

	private ActivityUtils() {
	}

	/** Shows or hides the indeterminate progress in the title bar. */
	public static void setProgressVisible(Activity activity, boolean visible) {
		post(activity, PROGRESS, Boolean.valueOf(visible));
	}

	/** Sets the screen's feedback text, the list's empty view. */
	public static void showFeedbackTextResource(Activity activity, int resId) {
		post(activity, FEEDBACK, activity.getString(resId));
	}

	/** Sets the screen's feedback text; "" clears it. */
	public static void showFeedbackText(Activity activity, String text) {
		post(activity, FEEDBACK, text);
	}

	/** Finishes the screen; the calling method goes on. */
	public static void finishActivity(Activity activity) {
		// FINISH ignores the value, so null is passed.
		post(activity, FINISH, null);
	}

	public static void setTitleResource(Activity activity, int resId) {
		post(activity, TITLE, activity.getString(resId));
	}

	public static void setTitleText(Activity activity, String title) {
		post(activity, TITLE, title);
	}

	/** Enters or leaves full screen. */
	public static void setFullscreen(Activity activity, boolean fullscreen) {
		post(activity, FULLSCREEN, Boolean.valueOf(fullscreen));
	}

	private static void post(final Activity activity, final int action, final Object value) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (action) {
					case PROGRESS:
						// Only has an effect if the activity requested the indeterminate progress
						// window feature.
						activity.setProgressBarIndeterminateVisibility(((Boolean) value).booleanValue());
						break;
					case FEEDBACK:
						// A layout without an android.R.id.empty view skips the text without
						// error.
						TextView feedback = (TextView) activity.findViewById(android.R.id.empty);
						if (feedback != null) {
							feedback.setText((String) value);
						}
						break;
					case FINISH:
						activity.finish();
						break;
					case TITLE:
						activity.setTitle((String) value);
						break;
					default:
						// true adds FLAG_FULLSCREEN to the window and false clears it.
						if (((Boolean) value).booleanValue()) {
							activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						} else {
							activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						}
				}
			}
		});
	}
}
