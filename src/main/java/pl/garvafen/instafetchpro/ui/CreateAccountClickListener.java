/*
 * Handles a click in the account-creation dialog. It reads the user name and password from the
 * dialog view, then registers an indeterminate progress dialog with DialogManager under the
 * welcome screen key. Finally it hands the credentials and that progress dialog to a
 * CreateAccountRunnable on the shared thread pool.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.ServiceLocator;

final class CreateAccountClickListener implements DialogInterface.OnClickListener {
	private final View dialogView;
	private final Activity activity;
	
	/**
	 * Creates a new listener.
	 * @param dialogView 
	 *            the view that asks for user name and password
	 * @param activity
	 *            the activity that uses this listener
	 */
	CreateAccountClickListener(final View dialogView, final Activity activity) {
		this.dialogView = dialogView;
		this.activity = activity;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final EditText usernameTextBox = (EditText) dialogView.findViewById(R.id.username_text_box);
		final String username = usernameTextBox.getText().toString();
		// An empty or whitespace-only user name ends the click here, with no message and no
		// progress dialog. The password is never checked, so an empty one is passed on.
		if (username == null || username.trim().length() == 0) {
			return;
		}
		final EditText passwordTextBox = (EditText) dialogView.findViewById(R.id.password_text_box);
		final String password = passwordTextBox.getText().toString();
		final ProgressDialog registrationProgressDialog = new ProgressDialog(activity);
		// The user cannot dismiss the progress dialog while the request runs.
		registrationProgressDialog.setCancelable(false);
		registrationProgressDialog.setIndeterminate(true);
		registrationProgressDialog.setMessage(activity.getString(R.string.dialog_message_creating_account));
		DialogManager.registerDialog(activity, AppConstants.WELCOME_SCREEN, registrationProgressDialog);
		// Account creation runs off the UI thread and receives the progress dialog created above.
		ServiceLocator.getThreadPool().execute(
				new CreateAccountRunnable(activity, username, password, registrationProgressDialog));
	}
}
