/*
 * Builds the information settings list and turns each chosen item into an action: a storage-info
 * dialog, the feature highlights screen, a help page, a contact mail link, an about dialog or a
 * log email. addItems gives each item a numeric id and handleItemClick switches on the same ids,
 * so the two must stay in step. The dialogs are built here and handed to DialogManager under this
 * screen's key rather than kept in fields. The log item is only listed, and only acted on, when
 * GlobalFlags.enabled is set.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import pl.garvafen.common.ActivityLaunchException;
import pl.garvafen.common.CursorNullException;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.am.storage.StorageInfo;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DeviceInfo;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.GlobalFlags;

public class InfoSettings extends SettingsBase {

	public InfoSettings() {
		// Passes the screen's name, its dialog key and false to the base settings screen.
		super("InfoSettings", AppConstants.INFO_SETTINGS, false);
	}

	@Override
	protected final void addItems(final List items) {
		items.add(SettingsListItem.createRegularItem(
			2,
			getString(R.string.settings_list_item_label_storage_info),
			getString(R.string.settings_list_item_descr_storage_info),
			true));

		items.add(SettingsListItem.createRegularItem(
			3,
			getString(R.string.settings_list_item_label_feature_highlights),
			getString(R.string.settings_list_item_descr_feature_highlights),
			true));

		items.add(SettingsListItem.createRegularItem(
			4,
			getString(R.string.settings_list_item_label_help),
			getString(R.string.settings_list_item_descr_help),
			true));

		items.add(SettingsListItem.createRegularItem(
			5,
			getString(R.string.settings_list_item_label_contact),
			getString(R.string.settings_list_item_descr_contact),
			true));

		items.add(SettingsListItem.createRegularItem(
			6,
			getString(R.string.settings_list_item_label_about),
			getString(R.string.settings_list_item_descr_about),
			true));

		// Item 7 appears only when the global flag is on; handleItemClick checks the flag again
		// before sending.
		if (GlobalFlags.enabled) {
			items.add(SettingsListItem.createRegularItem(
				7,
				getString(R.string.settings_list_item_label_send_logs),
				getString(R.string.settings_list_item_descr_send_logs),
				true));
		}
	}

	@Override
	protected final void handleItemClick(final SettingsListItem settingsListItem, final BaseAdapter listAdapter) {
		switch (settingsListItem.getId()) {
			case 1:
				openSubscriptionStatusUrl();
				return;
			case 2:
				showStorageInfo();
				return;
			case 3:
				showFeatureHighlights();
				return;
			case 4:
				openHelpPage();
				return;
			case 5:
				sendContactMail();
				return;
			case 6:
				showAboutDialog();
				return;
			case 7:
				if (GlobalFlags.enabled) {
					sendLogFile();
				}
				return;
			default:
				// Any id without a case here throws, including one added to the list but not
				// handled.
				throw new CursorNullException("Unknown selected list item id.");
		}
	}

	private void openSubscriptionStatusUrl() {
		try {
			final String instapaperUserName = Preferences.getInstapaperUserName(this);
			// A null user name becomes an empty parameter. The name is URL-encoded before it
			// replaces the placeholder, so "user name" goes in as "user+name".
			final String instapaperUserNameParam = URLEncoder.encode(instapaperUserName == null ? "" : instapaperUserName);
			final String url = "http://www.readlater.example/subscriptions/status?instapaperUserName=${instapaperUserName}"
				.replace("${instapaperUserName}", instapaperUserNameParam);
			IntentLauncher.openUrl(this, url);
		} catch (final ActivityLaunchException e) {
			MessageHelper.showMessage(this, R.string.msg_generic_activity_not_found_error);
		}
	}

	private void showStorageInfo() {
		String message = getString(R.string.dialog_message_storage_info_part1);
		final String storageProvider;
		// With no SD card, the message names internal memory and gets a second part appended.
		if (new StorageInfo(this).isSdCardAvailable()) {
			storageProvider = getString(R.string.storage_provider_sd_card);
		} else {
			storageProvider = getString(R.string.storage_provider_internal_memory);
			message += "\n\n" + getString(R.string.dialog_message_storage_info_part2);
		}

		// The placeholder is replaced after the second part is appended, so it is filled in both
		// parts.
		message = message.replace("${storage_provider}", storageProvider);

		final InfoSettings thisActivity = this;
		final AlertDialog dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.ic_dialog_menu_generic)
			.setTitle(R.string.dialog_title_storage_info)
			.setMessage(message)
			.setPositiveButton(R.string.btn_ok, new NoOpClickListener())
			.create();

		// The dialog is passed to DialogManager under this screen's key.
		DialogManager.registerDialog(this, AppConstants.INFO_SETTINGS, dialog);
	}

	private void showFeatureHighlights() {
		IntentLauncher.openFeatureHighlights(this);
	}

	private void openHelpPage() {
		try {
			// BlackBerry builds get their own help address; all other builds take the nested
			// branch.
			final String helpUrl = DeviceInfo.isBlackBerryBuild() ?
				"http://playbook.readlater.example/" :
				"Vodafone".equals("AndroidMarket") ?
					"http://vodafone.readlater.example/" : AppConstants.helpUrl;

			IntentLauncher.openUrl(this, helpUrl);
		} catch (final ActivityLaunchException e) {
			MessageHelper.showMessage(this, R.string.msg_generic_activity_not_found_error);
		}
	}

	private void sendContactMail() {
		try {
			IntentLauncher.openUrl(this, AppConstants.contactMailto);
		} catch (final ActivityLaunchException e) {
			// An ActivityLaunchException here is reported as having no mail app to contact with.
			MessageHelper.showMessage(this, R.string.msg_cant_contact_no_email);
		}
	}

	private void showAboutDialog() {
		final LayoutInflater layoutInflater = getLayoutInflater();
		final View view = layoutInflater.inflate(R.layout.about_dialog, null);
		final TextView dialogTextView = (TextView) view.findViewById(R.id.dialog_text);
		final String copyrightYears;
		// Date.getYear counts from 1900, so 114 becomes 2014 and the range reads "2010 - 2014"; a
		// year up to 2010 gives just "2010".
		final int currentYear = new Date().getYear() + 1900;
		if (currentYear > 2010) {
			copyrightYears = "2010 - " + currentYear;
		} else {
			copyrightYears = "2010";
		}

		String versionName = null;
		try {
			// A missing package is logged and leaves versionName null, which the text then shows
			// as "? PRO".
			versionName = this.getPackageManager().getPackageInfo("pl.garvafen.instafetchpro.am", 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			ErrorLogger.log(this, "Error while display about dialog. Couldn't obtain version name.", e);
		}

		dialogTextView.setText(
			dialogTextView.getText().toString()
				.replace("${versionName}", versionName == null ? "? PRO" : versionName + " PRO")
				.replace("${copyrightYears}", copyrightYears));

		final InfoSettings thisActivity = this;
		final AlertDialog dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.app_icon)
			.setTitle(R.string.about_dialog_title)
			.setView(view)
			.setNegativeButton(R.string.btn_close, new NoOpClickListener())
			.create();

		// The homepage button is added as the positive button only when DeviceInfo allows it; the
		// close button is always there.
		boolean showHomepageButton = DeviceInfo.isHomepageButtonEnabled();
		if (showHomepageButton) {
			dialog.setButton(
				DialogInterface.BUTTON_POSITIVE,
				getString(R.string.btn_visit_instafetch_homepage),
				new InfoSettingsOpenWebsiteListener(thisActivity, this));
		}

		DialogManager.registerDialog(this, AppConstants.INFO_SETTINGS, dialog);
	}

	private void sendLogFile() {
		if (GlobalFlags.enabled) {
			final String logs = ErrorLogger.getLogs(this);

			// Null or empty logs give a message, and no email is started.
			if (logs == null || logs.length() == 0) {
				MessageHelper.showMessage(this, R.string.msg_no_logs_to_send);
				return;
			}

			IntentLauncher.sendEmail(
				this,
				AppConstants.contactEmail,
				"Logs",
				logs);
		}
	}
}
