/*
 * Opens the Dashboard as a logged-in user against the stub server. Checks the folder list with its
 * counts, the last-read row, the licence dialog that depends on install date, and the release
 * notes shown once. The Dashboard loads its data in the background, so tests wait on conditions
 * before reading views. Every opened Dashboard is torn down after each test.
 */
package pl.garvafen.instafetchpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.garvafen.instafetchpro.ui.WelcomeScreenTest.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.SettingsStore;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import stubserver.StubServer;

/**
 * The Dashboard of a logged-in user: folders, last read article, licence check, release notes.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	private static StubServer server;

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
		server.pointAppAtThis();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Dashboards are paused and destroyed after each test: they set process-wide state. */
	private final List<ActivityController<Dashboard>> opened = new ArrayList<>();

	@After
	public void destroyDashboards() {
		// Each Dashboard goes through pause, stop and destroy in lifecycle order.
		opened.forEach(controller -> controller.pause().stop().destroy());
	}

	/**
	 * Credentials are stored first so the Dashboard sees a logged-in user. The folder adapter only
	 * appears once the background load is done.
	 */
	private Dashboard open() throws Exception {
		Preferences.setInstapaperUserName(app, "ann");
		Preferences.setInstapaperPassword(app, "secret");
		ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
		opened.add(controller);
		Dashboard dashboard = controller.get();
		waitFor(() -> dashboard.getFolderAdapter() != null);
		return dashboard;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Article addArticle(String title, long folderId) throws Exception {
		ArticleRepository articles = ServiceLocator.getContentStore(RuntimeEnvironment.getApplication());
		// The URL comes from the title's hash, so different titles give different articles.
		Article article = new Article(folderId, null, "http://example.com/" + title.hashCode(), title, ArticleStatus.HeaderOnly);
		articles.addArticle(article, folderId);
		return article;
	}

	@Test
	public void theBuiltInFoldersAreListedWithUnreadAndTotalCounts() throws Exception {
		addArticle("Unread one", 1L);
		// One read and one unread article make Read Later show "1/2", which is unread then total.
		ServiceLocator.getContentStore(app).setIsRead(addArticle("Read one", 1L), true);
		Dashboard dashboard = open();

		ListView list = (ListView) dashboard.findViewById(android.R.id.list);
		// The last two folders show an empty stats text, which leaves just the trailing space.
		String[] expected = { "Read Later 1/2", "Starred 0/0", "Archive 0/0", "Liked by friends ", "Recommended " };
		assertEquals(expected.length, list.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(expected[i], text(row, R.id.list_item_folder_name) + " " + text(row, R.id.list_item_folder_stats));
		}
		// The install day: no licence check, so no licence dialog.
		shadowOf(Looper.getMainLooper()).idle();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertNotEquals(app.getString(R.string.dialog_title_license_not_valid), shadowOf(dialog).getTitle());
		}
	}

	@Test
	public void theLastReadArticleRowShowsOnceAnArticleWasReadAndOpensIt() throws Exception {
		Article article = addArticle("Read yesterday", 1L);
		ServiceLocator.getContentStore(app).setDateLastRead(article, new Date());
		// With touch action 1, a click on the row opens ViewArticle, as checked below.
		Preferences.setDefaultArticleTouchAction(app, 1);
		Dashboard dashboard = open();
		waitFor(() -> dashboard.lastReadArticleView.getVisibility() == View.VISIBLE);

		assertEquals("Read yesterday", text(dashboard.lastReadArticleView, R.id.list_item_article_title));
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.last_read_article_section_header).getVisibility());
		dashboard.lastReadArticleView.performClick();
		assertEquals(ViewArticle.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onALaterDayTheLicenceIsRefusedAndClosingTheDialogClosesTheApp() throws Exception {
		// An install date one day back makes the licence check run and the licence be refused.
		ServiceLocator.getSettingsStore(app).setInstallDate(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000));
		Dashboard dashboard = open();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dialog_title_license_not_valid), shadowOf(dialog).getTitle());
		assertFalse(dashboard.isFinishing());
		// The negative button is the way to close the dialog, and it finishes the Dashboard.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void releaseNotesShowOnceAfterAnUpdate() throws Exception {
		SettingsStore settings = ServiceLocator.getSettingsStore(app);
		// Notes last read at version 12 count as unread, so the notes for 1.3 are shown.
		settings.setLatestVersionCodeOfReadReleaseNotes(12);
		open();

		AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dialog_title_release_notes), shadowOf(notes).getTitle());
		assertTrue(shadowOf(notes).getMessage().toString().startsWith("Version 1.3:"));
		notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming stores version 13, which stops the notes from showing again.
		assertEquals(Integer.valueOf(13), settings.getLatestVersionCodeOfReadReleaseNotes());
		// Opening again adds no dialog, so the number shown stays the same.
		int shown = ShadowDialog.getShownDialogs().size();
		open();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
