/*
 * Tests the share target. share builds an ACTION_SEND text intent, starts SaveToInstaFetch and
 * waits for it to finish itself. The test then checks the saved article in the content store and,
 * when an account is set, on a StubServer. The server starts once for the class and the app is
 * pointed at it, so both the pages and the account API come from it. Because the server lives
 * across tests, each test that logs in creates its own unique user.
 */
package pl.garvafen.instafetchpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.garvafen.instafetchpro.am.api.InstapaperService;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import stubserver.StubServer;

/**
 * Sharing a text with the app, as another app's "share" does.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveToInstaFetchTest {

	/**
	 * Shared by every test in the class; started before them and stopped after.
	 */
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

	/** Shares the text and waits until the screen has finished its work. */
	private void share(String text) throws Exception {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		SaveToInstaFetch screen = Robolectric.buildActivity(SaveToInstaFetch.class, intent).setup().get();
		// The screen works off the main thread and finishes itself. The loop waits up to 1000 × 10
		// ms, about ten seconds.
		for (int i = 0; i < 1000 && !screen.isFinishing(); i++) {
			Thread.sleep(10);
		}
		// A short extra wait and an idle let the toasts and callbacks it posted run before the
		// asserts.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aSharedTextsLinkIsSavedWithTitleAndTextAndAddedOnTheServer() throws Exception {
		// nanoTime makes the user name new for each run on the shared server.
		String user = "ann" + System.nanoTime();
		server.addAccount(user, "secret");
		Preferences.setInstapaperUserName(app, user);
		Preferences.setInstapaperPassword(app, "secret");
		String url = server.pageUrl(1);

		// The link sits inside other text, so the screen has to pick it out.
		share("Worth a read: " + url + " (from a friend)");

		ArticleRepository articles = ServiceLocator.getContentStore(app);
		Article saved = articles.getArticleHeaderByUrl(url);
		assertEquals(1L, saved.getFolderId());
		assertEquals("A Short History of the Lighthouse", saved.getTitle());
		// The title and a phrase of the body come from the stub page the link points to.
		assertTrue(articles.getArticleContent(saved.getId()).contains("glass lenses"));
		assertEquals(app.getString(R.string.msg_saved_to_instafetch_successfully), ShadowToast.getTextOfLatestToast());

		// A separate client logs in as the same user to confirm the server got the link with the
		// same custom id as the local copy.
		InstapaperService service = new InstapaperService(ServiceLocator.getHttpClient(app));
		service.login(user, "secret");
		Article remote = service.getUnreadArticles().get(0);
		assertEquals(url, remote.getUrl());
		assertEquals(saved.getCustomId(), remote.getCustomId());
	}

	@Test
	public void withoutAUserTheLinkIsKeptAndFetchedHereOnly() throws Exception {
		String url = server.pageUrl(2);

		share(url);

		ArticleRepository articles = ServiceLocator.getContentStore(app);
		Article saved = articles.getArticleHeaderByUrl(url);
		// Without an account there is no custom id, but the content is still fetched here.
		assertNull(saved.getCustomId());
		assertTrue(articles.getArticleContent(saved.getId()).contains("polarised light"));

		// Wi-Fi-only mode on the mobile network keeps the link and leaves its text for later.
		Preferences.setWifiOnlyModeEnabled(app, true);
		share(server.pageUrl(3));
		// Turned off before any assert can fail, so it is always restored.
		Preferences.setWifiOnlyModeEnabled(app, false);
		// Null content means the text was left unfetched, and no internal-error toast is shown for
		// it.
		assertNull(articles.getArticleContent(articles.getArticleHeaderByUrl(server.pageUrl(3)).getId()));
		assertFalse(ShadowToast.showedToast(app.getString(R.string.msg_couldnt_save_to_instafetch_internal_error)));
	}

	@Test
	public void aTextWithNoLinkGivesTheErrorMessage() throws Exception {
		// A bare www address without a scheme is not taken as a link.
		share("no link in here, www.example.com neither");

		assertEquals(app.getString(R.string.msg_couldnt_save_to_instafetch_unsupported_argument),
				ShadowToast.getTextOfLatestToast());
	}
}
