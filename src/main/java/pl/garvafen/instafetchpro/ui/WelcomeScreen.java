/*
 * Runs the screen for a user without a stored account. It wires the login and create-account
 * buttons and starts background work on the shared thread pool. onCreate sends the install ping
 * while no acknowledgement date is stored. While a private preference flag is unset, it also runs
 * the article upgrade behind a progress dialog, and setUpgradeFlag later marks that work done.
 * Progress and result dialogs go through DialogManager, and result dialogs are built on the UI
 * thread even when requested from a pool thread.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.error.SettingsStore;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.ServiceLocator;

/**
 * The screen Dashboard sends a user to while no account is stored: log in, or create an account.
 * On its first showing it also sends the install ping and upgrades the stored article content.
 */
public class WelcomeScreen extends Activity {

	/**
	 * Key in this activity's private preferences. A missing or false value means the upgrade still
	 * has to run.
	 */
	private static final String UPGRADE_FLAG = "articlesUpgraded";

	SettingsStore settings;

	/**
	 * The install ping; "${versionCode}" stands for the installed version code.
	 */
	static String installPingUrl() {
		return AppConstants.vendorUrl() + "/install_ping?versionCode=${versionCode}";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate and setContentView so the inflated views pick up the
		// theme.
		InstaFetchApplication.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_screen);
		// Must be set before the ping check below, which reads it.
		settings = ServiceLocator.getSettingsStore(this);
		findViewById(R.id.btn_login).setOnClickListener(new LoginButtonListener(this, this));
		findViewById(R.id.btn_create_account).setOnClickListener(new CreateAccountButtonListener(this, this));

		try {
			// Once acknowledged, the ping is not sent again.
			if (settings.getInstallPingDate() == null) {
				// Runs on a pool thread, so onCreate does not wait for the network.
				ServiceLocator.getThreadPool().execute(new InstallPingTask(this, this));
			}
		} catch (RepositoryException e) {
			// A failed read only logs. No ping is sent this time, and the upgrade check still
			// runs.
			ErrorLogger.log(this, "Error while reading the install ping date.", e);
		}
		// This is checked on every creation until setUpgradeFlag stores true, so an upgrade that
		// never reached that call runs again on the next start.
		if (!getPreferences(MODE_PRIVATE).getBoolean(UPGRADE_FLAG, false)) {
			// showProgress shows the dialog right away, and the task is given the same dialog
			// instance.
			ServiceLocator.getThreadPool().execute(new UpgradeArticlesTask(this, this, showProgress()));
		}
	}

	/**
	 * Logs in off the UI thread; LoginTask opens the Dashboard when the account is accepted.
	 */
	void login(String userName, String password, IBinder windowToken) {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0);
		// The keyboard is hidden first so it does not cover the progress dialog. That dialog
		// cannot be cancelled, so the user waits for the task.
		ServiceLocator.getThreadPool().execute(new LoginTask(this, this, userName, password, showProgress()));
	}

	/**
	 * Records that the stored articles were upgraded, so it is done once.
	 */
	void setUpgradeFlag() {
		// commit writes synchronously, so the flag is stored by the time this returns.
		getPreferences(MODE_PRIVATE).edit().putBoolean(UPGRADE_FLAG, true).commit();
	}

	private ProgressDialog showProgress() {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(getString(R.string.feedback_loading_data));
		// registerDialog also shows the dialog on the UI thread. The login and upgrade progress
		// dialogs share the key boxedInt1.
		DialogManager.registerDialog(this, AppConstants.boxedInt1, progressDialog);
		return progressDialog;
	}

	/**
	 * Tells how creating an account ended; callable from any thread. After a failure OK opens the
	 * create-account dialog again with what was typed. After a success on this screen, closing the
	 * message opens the Dashboard.
	 */
	static void showAccountCreationResult(final Activity activity, final boolean success, final int messageResId,
			final String username, final String password) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The builder and the dialog are created inside the runnable, on the UI thread.
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
						.setTitle(R.string.settings_list_item_label_create_account)
						.setMessage(messageResId);
				// Stays null unless a success is shown on a WelcomeScreen, so other activities get
				// no action on dismiss.
				DialogInterface.OnDismissListener dismissListener = null;
				if (!success) {
					builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Passes back what the user typed so it can be corrected rather than
							// retyped.
							InstapaperSignup.open(activity, username, password);
						}
					}).setNegativeButton(R.string.btn_cancel, new NoOpClickListener());
				} else {
					builder.setPositiveButton(R.string.btn_ok, new NoOpClickListener());
					// On any other activity a success only closes the message.
					if (activity instanceof WelcomeScreen) {
						dismissListener = new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Runs directly in the dismiss callback on the UI thread, not
								// through the pool.
								new FinishWelcomeTask((WelcomeScreen) activity, activity).run();
							}
						};
					}
				}
				// The dialog is cancelable, so pressing back also dismisses it and, after a
				// success, fires the same listener.
				DialogManager.showDialog(activity, AppConstants.WELCOME_SCREEN, builder.create(), true, dismissListener);
			}
		});
	}
}
