/*
 * Shows the soft keyboard for a text box.
 */
package pl.garvafen.instafetchpro.am.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard handling.
 */
public final class KeyboardUtils {
	private KeyboardUtils() {
	}

	/** Focuses the text box and opens the soft keyboard for it once its window has focus. */
	public static void showKeyboard(Activity activity, final EditText editText) {
		final InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		editText.requestFocus();
		// Posted to the view's queue, so the keyboard is asked for after the focus change has been
		// handled. SHOW_IMPLICIT marks the request as not made explicitly by the user.
		editText.post(new Runnable() {
			@Override
			public void run() {
				manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}
}
