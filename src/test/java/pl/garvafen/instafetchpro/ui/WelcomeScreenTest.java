/*
 * Drives WelcomeScreen and Dashboard under Robolectric against one StubServer that runs for the
 * whole class, with its address set in the system properties and the account ann/secret already on
 * it. Work that the screens start off the main thread is awaited with waitFor, which idles the
 * main looper and sleeps in turns until a condition holds. Outcomes are then read from the
 * shadows' latest toast, dialog or started intent, and from Preferences and the ServiceLocator
 * stores. Server accounts outlive each test, so an account one test creates stays there for the
 * others.
 */
package pl.garvafen.instafetchpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import stubserver.StubServer;

/**
 * First run against the stand-in server: the welcome screen, its one-off jobs, logging in and creating
 * an account.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
		server.pointAppAtThis();
		// This is the one valid login the tests use, and creating another account named ann is
		// expected to be refused as taken.
		server.addAccount("ann", "secret");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds; pool threads do the work meanwhile. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// There are at most 1000 rounds of idling plus a 10 ms sleep, about ten seconds of
		// waiting, before the test fails.
		for (int i = 0; i < 1000; i++) {
			// Idling runs whatever the pool threads have posted to the main thread, so the
			// condition sees its effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("Timed out.");
	}

	private static WelcomeScreen logIn(String user, String password) {
		WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
		((EditText) screen.findViewById(R.id.username_text_box)).setText(user);
		((EditText) screen.findViewById(R.id.password_text_box)).setText(password);
		screen.findViewById(R.id.btn_login).performClick();
		return screen;
	}

	private static String nextStarted(WelcomeScreen screen) {
		// getNextStartedActivity takes the intent off the shadow's queue and gives null when none
		// is left, which ends here in a NullPointerException.
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aFreshInstallShowsTheWelcomeScreenWhichSendsTheInstallPing() throws Exception {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().pause().get();

		// With no stored account, the Dashboard is expected to finish and hand over to
		// WelcomeScreen.
		assertTrue(dashboard.isFinishing());
		Intent welcome = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(WelcomeScreen.class.getName(), welcome.getComponent().getClassName());
		WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class, welcome).setup().get();
		// The ping is sent off the main thread, so the test polls until the settings store holds a
		// ping date.
		waitFor(() -> ServiceLocator.getSettingsStore(screen).getInstallPingDate() != null);
	}

	@Test
	public void oldStoredArticlesAreUpgradedOnce() throws Exception {
		ArticleRepository articles = ServiceLocator.getContentStore(RuntimeEnvironment.getApplication());
		// This is stored as old content, with a head that has no Generator meta and a font size in
		// pixels, both of which the upgrade rewrites.
		Article old = new Article(1L, null, "http://example.com/old", "Old", ArticleStatus.HeaderOnly);
		articles.addArticle(old, 1L);
		articles.setDateSaved(old, new Date(110, 0, 1));
		articles.setContent(old, "<html><head></head><style>.size-small {font-size:15px;}</style></html>");
		Robolectric.buildActivity(WelcomeScreen.class).setup();
		// The upgrade runs behind a progress dialog, and that dialog closing is taken as the
		// upgrade being over.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());

		String content = articles.getArticleContent(old.getId());
		assertTrue(content.contains("<head><meta name=\"Generator\" content=\"NReadability 1.3.9.0\" />"));
		// 15px becomes .938em, which matches 15 / 16 = 0.9375 rounded to three places.
		assertTrue(content.contains(".size-small {font-size:.938em;}"));
		Robolectric.buildActivity(WelcomeScreen.class).setup();
		// Had the upgrade run again it would have shown a new dialog, so the latest dialog still
		// being the first one shows the upgrade runs only once.
		assertEquals(progress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aMissingUserNameOrAWrongPasswordIsRefusedWithAMessage() throws Exception {
		WelcomeScreen screen = logIn("", "secret");
		assertEquals(screen.getString(R.string.msg_enter_your_credentials_first), ShadowToast.getTextOfLatestToast());

		logIn("ann", "wrong");
		// A toast other than the empty-name one means the server's answer to the wrong password
		// has come back.
		waitFor(() -> !screen.getString(R.string.msg_enter_your_credentials_first).equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(screen.getString(R.string.msg_couldnt_login_invalid_username_or_password), ShadowToast.getTextOfLatestToast());
		assertFalse(Preferences.hasInstapaperUser(screen));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aGoodAccountIsStoredAndOpensTheDashboard() throws Exception {
		WelcomeScreen screen = logIn("ann", "secret");
		waitFor(screen::isFinishing);

		assertEquals(Dashboard.class.getName(), nextStarted(screen));
		assertEquals("ann", Preferences.getInstapaperUserName(screen));
		assertEquals("secret", Preferences.getInstapaperPassword(screen));
	}

	@Test
	public void creatingAnAccountLogsInAndOpensTheDashboard() throws Exception {
		WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
		AlertDialog result = createAccount(screen, "bob", "pw");

		assertEquals(screen.getString(R.string.dialog_message_account_created_successfully), shadowOf(result).getMessage());
		assertEquals("bob", Preferences.getInstapaperUserName(screen));
		// Logging in through the app's own client shows the account exists on the server with the
		// chosen password.
		assertTrue(ServiceLocator.getInstapaperClient(screen, ServiceLocator.getHttpClient(screen)).login("bob", "pw"));
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertEquals(Dashboard.class.getName(), nextStarted(screen));
	}

	@Test
	public void aTakenUserNameIsReportedAndOkOffersTheFormAgain() throws Exception {
		WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
		AlertDialog result = createAccount(screen, "ann", "other");

		assertEquals(screen.getString(R.string.dialog_message_couldnt_create_account_user_name_taken), shadowOf(result).getMessage());
		assertFalse(Preferences.hasInstapaperUser(screen));
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the idle, the latest alert dialog is the form shown again, with the taken name
		// still filled in.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ann", ((EditText) form.findViewById(R.id.username_text_box)).getText().toString());
		assertFalse(screen.isFinishing());
	}

	/** Fills the create-account dialog, presses OK and returns the dialog telling the result. */
	private static AlertDialog createAccount(WelcomeScreen screen, String user, String password) throws Exception {
		screen.findViewById(R.id.btn_create_account).performClick();
		// The form appears only after the main looper is idled, so the latest dialog is read after
		// this.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		// OK starts disabled while both fields are empty.
		assertFalse(form.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		((EditText) form.findViewById(R.id.username_text_box)).setText(user);
		((EditText) form.findViewById(R.id.password_text_box)).setText(password);
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The progress dialog (also an AlertDialog) comes first.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != form
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// This is the dialog after the progress dialog, and its message tells whether the account
		// was made.
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
