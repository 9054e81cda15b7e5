/*
 * Builds the create-account dialog by inflating the credentials layout and pre-filling both
 * fields. It wires OK to CreateAccountClickListener and Cancel to a no-op listener. The dialog
 * then goes to DialogManager.registerDialog under the WELCOME_SCREEN key, and open never calls
 * show itself. When the dialog is shown, a ButtonEnableTextWatcher is attached to the user name
 * field.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DialogManager;

/**
 * The create-account dialog. Its OK creates the account (CreateAccountClickListener) and the result
 * is shown by WelcomeScreen.showAccountCreationResult.
 */
final class InstapaperSignup {

	/**
	 * Private constructor, so the class is used only through its static open method.
	 */
	private InstapaperSignup() {
	}

	/**
	 * Shows the dialog asking for the new account's user name and password.
	 * 
	 * @param activity
	 *            the activity that opens the dialog
	 * @param username
	 *            the user name to fill in, or null
	 * @param password
	 *            the password to fill in, or null
	 */
	static void open(final Activity activity, final String username, final String password) {
		final View dialogView = activity.getLayoutInflater().inflate(R.layout.credentials_dialog, null);
		final EditText usernameTextBox = (EditText) dialogView.findViewById(R.id.username_text_box);
		usernameTextBox.setText(username);
		((EditText) dialogView.findViewById(R.id.password_text_box)).setText(password);
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.settings_list_item_label_create_account)
				.setView(dialogView)
				.setPositiveButton(R.string.btn_ok, new CreateAccountClickListener(dialogView, activity))
				.setNegativeButton(R.string.btn_cancel, new NoOpClickListener())
				.create();
		// OK is enabled only while a user name is typed.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface shownDialog) {
				// AlertDialog creates its buttons only when the dialog is shown, which is why the
				// watcher is built in onShow rather than right after create.
				final Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				final ButtonEnableTextWatcher watcher = new ButtonEnableTextWatcher(usernameTextBox, okButton);
				usernameTextBox.addTextChangedListener(watcher);
				// Runs the watcher once by hand, passing null as its Editable, so the OK state
				// matches the pre-filled user name before any typing happens.
				watcher.afterTextChanged(null);
			}
		});
		DialogManager.registerDialog(activity, AppConstants.WELCOME_SCREEN, dialog);
	}
}
