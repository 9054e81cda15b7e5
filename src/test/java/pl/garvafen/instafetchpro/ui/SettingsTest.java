/*
 * Covers the settings list and its sub-screens. Static helpers shared with the install-voices test
 * drain the main looper after every action, so posted work has run before any assert. position
 * finds a row by its SettingsListItem id rather than by index, because rows shift, for example
 * when the account row moves. click returns ShadowAlertDialog's latest dialog for choose and press
 * to answer. started reads the next started intent as a class name or a data string.
 */
package pl.garvafen.instafetchpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.garvafen.instafetchpro.am.providers.MySearchRecentSuggestionsProvider;
import pl.garvafen.instafetchpro.app.services.SyncNotifications;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.prefs.Theme;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.ServiceLocator;

/**
 * The settings list and its sub-screens, each driven by clicking its items and answering the
 * dialogs they open.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> screen) {
		// setup runs create, start and resume before the idle.
		T activity = Robolectric.buildActivity(screen).setup().get();
		idle();
		return activity;
	}

	private static int position(SettingsBase screen, int id) {
		// A linear scan that fails naming the missing id, rather than returning -1.
		ListView list = screen.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (((SettingsListItem) list.getItemAtPosition(i)).getId() == id) {
				return i;
			}
		}
		throw new AssertionError("No item " + id);
	}

	static SettingsListItem item(SettingsBase screen, int id) {
		return (SettingsListItem) screen.getListView().getItemAtPosition(position(screen, id));
	}

	/** Clicks the item and returns the latest dialog. */
	static AlertDialog click(SettingsBase screen, int id) {
		// The dialog returned is the latest ever shown, which may be an earlier one if this click
		// opens none. Callers ignore it then.
		shadowOf(screen.getListView()).performItemClick(position(screen, id));
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void choose(AlertDialog dialog, int row) {
		shadowOf(dialog).clickOnItem(row);
		idle();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	static String started(Activity screen) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// Gives the component class for explicit intents, and otherwise the data string for links
		// and mail addresses.
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
	}

	@Test
	public void theListOpensEachSubScreenAndInfoOnlyWithAnAccount() {
		// Without an account, the account item comes first and there is no info.
		Settings settings = open(Settings.class);
		// Without an account, item 7 is on row 0 and only six rows show, so info is hidden.
		assertEquals(0, position(settings, 7));
		assertEquals(6, settings.getListView().getCount());

		Preferences.setInstapaperUserName(app, "ann");
		settings = open(Settings.class);
		Class<?>[] screens = { ReadingSettings.class, ListeningSettings.class, SyncingSettings.class,
			MiscSettings.class, IntegrationSettings.class, InfoSettings.class, InstapaperSettings.class };
		for (int id = 1; id <= 7; id++) {
			click(settings, id);
			Intent intent = shadowOf(settings).getNextStartedActivity();
			assertEquals(screens[id - 1].getName(), intent.getComponent().getClassName());
			// Each started screen except item 2's is also set up, so its creation runs under the
			// test.
			if (id != 2) {
				Robolectric.buildActivity(screens[id - 1].asSubclass(Activity.class), intent).setup();
			}
		}
	}

	@Test
	public void fontFamilySizeAndDisplayTogglesAreSaved() {
		ReadingSettings reading = open(ReadingSettings.class);
		// Row 3 of the font dialog is picked and saved as the family.
		choose(click(reading, 1), 3);
		assertEquals("Ubuntu", Preferences.getFontFamily(app));

		AlertDialog dialog = click(reading, 2);
		// The picker's second child is its text field, which starts at 18.
		EditText size = (EditText) ((ViewGroup) dialog.findViewById(R.id.font_size_picker)).getChildAt(1);
		assertEquals("18", size.getText().toString());
		size.setText("24");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(24, Preferences.getFontSize(app));

		// A stored size outside 3..80 shows as the nearest end.
		Preferences.setFontSize(app, 100);
		dialog = click(reading, 2);
		assertEquals("80", ((TextView) ((ViewGroup) dialog.findViewById(R.id.font_size_picker)).getChildAt(1)).getText().toString());

		// Full-screen starts on, so one click turns off both the setting and its tick.
		click(reading, 4);
		assertFalse(Preferences.isFullScreenReadingEnabled(app));
		assertFalse(item(reading, 4).getIsChecked());
	}

	@Test
	public void syncingSetsTheAlarmExclusionsWifiOnlyAndNotifications() throws Exception {
		SyncingSettings syncing = open(SyncingSettings.class);
		AlertDialog dialog = click(syncing, 1);
		// The interval dialog starts on row 4. Row 1 saves 3600000 ms, one hour, and the repeating
		// alarm is rescheduled with it.
		assertEquals(4, dialog.getListView().getCheckedItemPosition());
		choose(dialog, 1);
		assertEquals(3600000, Preferences.getAutoSyncInterval(app));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(3600000L, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());
		// Reopening shows the saved choice.
		assertEquals(1, click(syncing, 1).getListView().getCheckedItemPosition());

		// A ticked folder syncs; the archive is left out until it is ticked.
		dialog = click(syncing, 2);
		ListView folders = dialog.getListView();
		// Archive starts unticked. Ticking it and unticking Read Later leaves only Read Later
		// excluded.
		assertEquals(Arrays.asList("Archive", "Read Later", "Starred"), Arrays.asList(shadowOf(dialog).getItems()));
		assertFalse(folders.isItemChecked(0));
		choose(dialog, 0);
		choose(dialog, 1);
		assertEquals(Arrays.asList("Read Later"), Preferences.getFoldersExcludedFromSync(app));

		click(syncing, 3);
		assertTrue(item(syncing, 3).getIsChecked());
		// With Wi-Fi-only on, the HTTP client returns null on the test's network and shows the
		// Wi-Fi-only toast.
		assertNull(ServiceLocator.getHttpClient(syncing).get("http://localhost:9/"));
		assertEquals(app.getString(R.string.msg_cant_do_because_wifi_only_mode_is_enabled_and_wifi_is_not_available),
			ShadowToast.getTextOfLatestToast());

		// No sound, then no notification at all.
		dialog = click(syncing, 5);
		// The notification dialog starts on row 1. Row 0 plus OK saves the choice without sound.
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		choose(dialog, 0);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification is posted directly to check the saved choice: it appears under id 1
		// without the default sound.
		SyncNotifications.showNewArticlesNotification(app, 2, 5);
		assertEquals(0, shadowOf(notifications).getNotification(1).defaults & Notification.DEFAULT_SOUND);
		click(syncing, 4);
		// Turning notifications off means the next post shows nothing.
		assertFalse(item(syncing, 4).getIsChecked());
		notifications.cancelAll();
		SyncNotifications.showNewArticlesNotification(app, 2, 5);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void miscSetsTouchActionThemeConfirmationEInkAndClearsTheSearchHistory() throws Exception {
		MiscSettings misc = open(MiscSettings.class);
		choose(click(misc, 1), 2);
		assertEquals(2, Preferences.getDefaultArticleTouchAction(app));

		// The Dashboard restarts in the new theme.
		AlertDialog dialog = click(misc, 2);
		choose(dialog, 1);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Theme.ModernDark, Preferences.getTheme(app));
		// The theme change starts the Dashboard with CLEAR_TOP. Building it from that intent shows
		// that it applies the new theme.
		Intent restart = shadowOf(misc).getNextStartedActivity();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityController<Dashboard> dashboard = Robolectric.buildActivity(Dashboard.class, restart).create();
		assertEquals(R.style.Theme_ModernDark, (int) shadowOf(dashboard.get()).callGetThemeResId());
		// Destroyed so the extra activity doesn't linger into the rest of the test.
		dashboard.destroy();

		// The toggle flips the stored value, so it is read first.
		boolean confirm = Preferences.isDeleteConfirmationEnabled(app);
		click(misc, 3);
		assertEquals(!confirm, Preferences.isDeleteConfirmationEnabled(app));
		assertEquals(!confirm, item(misc, 3).getIsChecked());
		click(misc, 4);
		// E-ink starts off, so one click turns it on.
		assertTrue(Preferences.isEInkImprovementsEnabled(app));
		assertTrue(item(misc, 4).getIsChecked());

		// Registered so that both saving and querying reach the provider.
		Robolectric.setupContentProvider(MySearchRecentSuggestionsProvider.class, MySearchRecentSuggestionsProvider.AUTHORITY);
		MySearchRecentSuggestionsProvider.createSuggestions(app).saveRecentQuery("espresso", null);
		Uri queries = Uri.parse("content://" + MySearchRecentSuggestionsProvider.AUTHORITY + "/suggestions");
		// The saved query arrives asynchronously, so this polls for up to about two seconds.
		for (int i = 0; i < 100 && count(queries) == 0; i++) {
			Thread.sleep(20);
		}
		// Item 5 asks for confirmation, and OK clears the history.
		press(click(misc, 5), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, count(queries));
	}

	private int count(Uri uri) {
		// try-with-resources closes the cursor after counting.
		try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
			return cursor.getCount();
		}
	}

	@Test
	public void theEvernoteAddressAndTheAccountAreSavedAndCreateAccountOpensItsDialog() {
		IntegrationSettings integration = open(IntegrationSettings.class);
		AlertDialog dialog = click(integration, 1);
		EditText email = (EditText) dialog.findViewById(R.id.email_text_box);
		// The bare domain it starts with is not saved.
		assertEquals("@m.evernote.com", email.getText().toString());
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// Saving the untouched prefix stores nothing.
		assertNull(Preferences.getEvernoteEmail(app));
		dialog = click(integration, 1);
		((EditText) dialog.findViewById(R.id.email_text_box)).setText("ann.x@m.evernote.com");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// The saved address is checked through the mail intent built for an article. The chooser
		// wraps that intent in EXTRA_INTENT.
		IntentLauncher.addArticleToEvernote(integration, "http://example.com/a", "A", "");
		Intent mail = shadowOf(integration).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("ann.x@m.evernote.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		Preferences.setInstapaperUserName(app, "ann");
		// A user name is stored first, so the account dialog opens prefilled.
		InstapaperSettings account = open(InstapaperSettings.class);
		dialog = click(account, 1);
		EditText user = (EditText) dialog.findViewById(R.id.username_text_box);
		assertEquals("ann", user.getText().toString());
		user.setText("bob");
		((EditText) dialog.findViewById(R.id.password_text_box)).setText("pw");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("bob", Preferences.getInstapaperUserName(app));
		assertEquals("pw", Preferences.getInstapaperPassword(app));

		dialog = click(account, 2);
		// Item 2 opens the create-account dialog.
		assertEquals(app.getString(R.string.settings_list_item_label_create_account), shadowOf(dialog).getTitle());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void infoShowsStorageAndAboutAndOpensHelpContactAndHomepage() {
		InfoSettings info = open(InfoSettings.class);
		String storedOn = app.getString(R.string.dialog_message_storage_info_part1);
		// The storage message's placeholder is replaced with the storage kind. Internal memory
		// adds a second part.
		assertEquals(storedOn.replace("${storage_provider}", app.getString(R.string.storage_provider_internal_memory))
			+ "\n\n" + app.getString(R.string.dialog_message_storage_info_part2), shadowOf(click(info, 2)).getMessage());
		File card = info.getExternalFilesDir(null);
		// Marking the external files dir mounted and removable switches the message to the SD card
		// wording, without the second part.
		ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageRemovable(card, true);
		assertEquals(storedOn.replace("${storage_provider}", app.getString(R.string.storage_provider_sd_card)),
			shadowOf(click(info, 2)).getMessage());

		click(info, 4);
		assertEquals(AppConstants.helpUrl, started(info));
		click(info, 5);
		assertEquals(AppConstants.contactMailto, started(info));

		AlertDialog dialog = click(info, 6);
		String about = ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString();
		// The about text is checked for its version and a year span that ends in the current year.
		// OK then opens the homepage.
		assertTrue(about, about.contains("1.3 PRO") && about.contains("2010 - " + Calendar.getInstance().get(Calendar.YEAR)));
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://www.reader-app.example/?publisher=AndroidMarket", started(info));
	}

	@Test
	public void sendLogsHasNoneToSendUntilACrashIsLoggedThenMailsTheLog() throws Exception {
		InfoSettings info = open(InfoSettings.class);
		click(info, 7);
		// With nothing logged, a toast says so.
		assertEquals(app.getString(R.string.msg_no_logs_to_send), ShadowToast.getTextOfLatestToast());

		// The exception escapes an ordinary thread, and the test expects the app's
		// uncaught-exception handling to log it, so the next send mails the log containing its
		// message.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("Crash on a worker.");
		});
		thread.start();
		thread.join();
		click(info, 7);
		Intent mail = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(AppConstants.contactEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Crash on a worker."));
	}

	@Test
	public void theFeatureTourStepsThroughItsFivePages() {
		InfoSettings info = open(InfoSettings.class);
		click(info, 3);
		FeatureHighlights tour = Robolectric.buildActivity(FeatureHighlights.class,
			shadowOf(info).getNextStartedActivity()).setup().get();
		Button prev = (Button) tour.findViewById(R.id.btn_feature_highlights_prev);
		Button next = (Button) tour.findViewById(R.id.btn_feature_highlights_next);
		Button skip = (Button) tour.findViewById(R.id.btn_feature_highlights_skipfinish);
		assertEquals("1. " + app.getString(R.string.feature_highlights_page_title_1), title(tour));
		assertFalse(prev.isEnabled());
		// Four clicks go from page 1 to page 5. There, next is disabled and the skip button reads
		// finish.
		for (int i = 0; i < 4; i++) {
			next.performClick();
		}
		assertEquals("5. " + app.getString(R.string.feature_highlights_page_title_5), title(tour));
		assertFalse(next.isEnabled());
		assertEquals(app.getString(R.string.btn_feature_highlights_skipfinish_finish), skip.getText().toString());
		prev.performClick();
		assertEquals("4. " + app.getString(R.string.feature_highlights_page_title_4), title(tour));
		assertTrue(next.isEnabled());
		assertEquals(app.getString(R.string.btn_feature_highlights_skipfinish_skip), skip.getText().toString());
		skip.performClick();
		assertTrue(tour.isFinishing());
	}

	private static String title(FeatureHighlights tour) {
		// The page title is the first child of the flipper's current page.
		return ((TextView) ((ViewGroup) tour.viewFlipper.getCurrentView()).getChildAt(0)).getText().toString();
	}
}
