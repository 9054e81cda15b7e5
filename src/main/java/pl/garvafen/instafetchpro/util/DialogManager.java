/*
 * Keeps one process-wide list of shown dialogs, each tagged with its activity and key, and guards
 * it by synchronizing on the list. registerDialog is the only path that adds entries and shows
 * dialogs. It runs on the UI thread, prunes entries whose dialogs are no longer showing, then adds
 * and shows the new one. showDialog and showInfoDialog prepare a dialog and go through it, and
 * dismissDialogs removes and closes one activity's entries for one key.
 */
package pl.garvafen.instafetchpro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.garvafen.instafetchpro.ui.R;

/**
 * Shows dialogs and keeps them under the key of the screen that opened them, so that the screen
 * can close whatever is still open when it is destroyed.
 */
public final class DialogManager {
	/**
	 * Entries leave only by pruning in registerDialog or through dismissDialogs. Until then they
	 * keep references to their activities.
	 */
	private static final List<Registration> registrations = new ArrayList<Registration>();

	private DialogManager() {
	}

	/** Shows the dialog and keeps it under the screen's key. */
	public static void registerDialog(final Activity activity, final Integer key, final Dialog dialog) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (registrations) {
					// Dialogs closed by the user are forgotten here.
					for (Iterator<Registration> it = registrations.iterator(); it.hasNext();) {
						// Pruning runs before the new dialog is added and shown, so a new entry is
						// never pruned by its own registration.
						if (!it.next().dialog.isShowing()) {
							it.remove();
						}
					}
					registrations.add(new Registration(activity, key, dialog));
				}
				// Shown outside the lock, on the UI thread that runOnUiThread guarantees.
				dialog.show();
			}
		});
	}

	/** Closes and forgets the dialogs the screen registered under the key. */
	public static void dismissDialogs(Activity activity, Integer key) {
		synchronized (registrations) {
			for (Iterator<Registration> it = registrations.iterator(); it.hasNext();) {
				Registration registration = it.next();
				// The activity must be the same instance and the key only equal, so the same key
				// under another activity is left alone.
				if (registration.activity == activity && registration.key.equals(key)) {
					// Removed even if already closed, so no stale entry remains.
					it.remove();
					if (registration.dialog.isShowing()) {
						registration.dialog.dismiss();
					}
				}
			}
		}
	}

	/** Shows the dialog, from any thread, with the given cancelability and dismiss listener. */
	public static void showDialog(Activity activity, Integer key, Dialog dialog, boolean cancelable,
		DialogInterface.OnDismissListener dismissListener)
	{
		// Set before registering, so both apply from the moment the dialog shows.
		dialog.setCancelable(cancelable);
		dialog.setOnDismissListener(dismissListener);
		registerDialog(activity, key, dialog);
	}

	/** Tells the user that syncing needs an Instapaper account; OK runs the listener. */
	public static void showInfoDialog(Activity activity, Integer key, DialogInterface.OnClickListener okListener) {
		registerDialog(activity, key, new AlertDialog.Builder(activity)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(R.string.dialog_title_credentials)
			.setMessage(R.string.msg_enter_your_credentials_first)
			.setPositiveButton(R.string.btn_ok, okListener)
			.create());
	}

	private static final class Registration {
		final Activity activity;
		final Integer key;
		final Dialog dialog;

		Registration(Activity activity, Integer key, Dialog dialog) {
			this.activity = activity;
			this.key = key;
			this.dialog = dialog;
		}
	}
}
