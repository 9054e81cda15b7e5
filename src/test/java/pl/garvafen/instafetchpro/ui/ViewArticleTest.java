/*
 * Tests the article reader, ViewArticle, under Robolectric, opening it the way the lists do. A
 * plain host activity calls IntentLauncher.openArticleView, and the intent it records becomes the
 * viewer's own intent. Each test seeds an article through the ArticleRepository, opens it and
 * waits for the HTML handed to the WebView. It then drives keys, options items and the link
 * context menu, and checks the page, the stored flags and the intents started. Loading and flag
 * changes run on a thread pool and post back to the main looper, so checks poll through waitFor
 * instead of asserting at once.
 */
package pl.garvafen.instafetchpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleLikedByFriend;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.prefs.Theme;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import stubserver.StubServer;

/**
 * The reader, opened as the lists open it, over a stored article.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewArticleTest {

	/**
	 * Address of every stored article here, and the exact text that URL shares, the browser intent
	 * and the footer of text shares must carry.
	 */
	private static final String URL = "http://localhost/dough";

	/**
	 * Static because the class-level JUnit hooks must be static; one server serves every test in
	 * the class.
	 */
	private static StubServer server;

	private final Application app = RuntimeEnvironment.getApplication();
	private final ArticleRepository store = ServiceLocator.getContentStore(app);

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
		// Must run before any viewer opens, so sources that fetch over HTTP reach this server.
		server.pointAppAtThis();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private Article storedArticle() throws Exception {
		// The article starts as HeaderOnly with no body; addArticle returns the stored id that the
		// next two calls use.
		long id = store.addArticle(new Article(1, "b1", URL, "Dough", ArticleStatus.HeaderOnly), 1);
		store.setArticleContent(id, 1, "<html><head><title>Dough</title></head><body><p>Dough rests overnight.</p></body></html>");
		// The re-read copy carries the stored id and content, and it is the object the tests hand
		// to the viewer.
		return store.getArticle(id, true);
	}

	/** Opens the viewer through IntentLauncher and waits until its page has loaded. */
	private ActivityController<ViewArticle> open(ArticleSource source) throws Exception {
		// Throwaway host whose startActivity Robolectric records instead of performing.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		IntentLauncher.openArticleView(list, source);
		// The viewer is built from the intent that was really recorded, so the extras
		// IntentLauncher adds are what it parses.
		ActivityController<ViewArticle> viewer = Robolectric.buildActivity(ViewArticle.class,
				shadowOf(list).getNextStartedActivity()).setup();
		// Both the webView field and the loadDataWithBaseURL call appear only after pool work and
		// posted UI work have run.
		waitFor(() -> viewer.get().webView != null && page(viewer.get()) != null);
		WebView view = viewer.get().webView;
		// Robolectric's WebView never reports progress itself, so reporting 100 runs the viewer's
		// load-complete handling; the first test relies on it when it expects the bottom progress
		// bar to be GONE.
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		return viewer;
	}

	private static String page(ViewArticle viewer) {
		// Null until loadDataWithBaseURL has been called, which lets open use page as its
		// readiness check.
		ShadowWebView.LoadDataWithBaseURL data = shadowOf(viewer.webView).getLastLoadDataWithBaseURL();
		return data == null ? null : data.data;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the thread pool's work. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 500 tries 10 ms apart, roughly five seconds, idling the main looper each round so
		// results posted from the pool are delivered.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		// Turns a timeout into a failed assertion rather than letting the test go on with stale
		// state.
		assertTrue(condition.call());
	}

	private static void press(ViewArticle viewer, int keyCode) {
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private static Intent select(ViewArticle viewer, int itemId) {
		// The viewer dispatches on the item id alone, so a bare RoboMenuItem is enough; idling
		// lets any posted work start its activity first.
		viewer.onOptionsItemSelected(new RoboMenuItem(itemId));
		idle();
		return shadowOf(viewer).getNextStartedActivity();
	}

	/** The text a share chooser offers. */
	private static String shared(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Shares arrive wrapped in a chooser, and the shared text is the EXTRA_TEXT of the inner
		// intent.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	private Article stored(Article article) throws Exception {
		// Reads the persisted state rather than the in-memory object the viewer was given.
		return store.getArticle(article.getId(), true);
	}

	@Test
	public void showsTheStoredTextWithTheChosenFontAndSizeAndMarksItRead() throws Exception {
		// Preferences go in before opening because the viewer reads them while it builds the page.
		Preferences.setFontFamily(app, "Ubuntu");
		Preferences.setFontSize(app, 24);
		Article article = storedArticle();

		ViewArticle viewer = open(new LocalArticleSource(article, app)).get();

		String page = page(viewer);
		// The stored body must come through unchanged; passing page as the message prints the
		// whole HTML on failure.
		assertTrue(page, page.contains("<body><p>Dough rests overnight.</p></body>"));
		assertTrue(page.contains("src:url('file:///android_asset/fonts/Ubuntu-BoldItalic.ttf');font-weight:bold;font-style:italic"));
		assertTrue(page.contains("body{font-family:'Ubuntu'}body{font-size:24px;"));
		// With no theme or image preference set, the page is dark on white and hides images.
		assertTrue(page.contains("color:#000;background:#fff}img{display:none}"));
		assertEquals(View.GONE, viewer.findViewById(R.id.article_bottom_progress_bar).getVisibility());
		// Marking read happens in the background, after which the article also becomes the
		// repository's last read one.
		waitFor(() -> stored(article).getIsRead());
		assertEquals(article.getId(), store.getLastReadArticle().getId());
	}

	@Test
	public void theDarkThemeScrollingModeAndImagesShowInThePage() throws Exception {
		Preferences.setTheme(app, Theme.ModernDark);
		Preferences.setPagedReadingEnabled(app, false);
		Preferences.setDisplayImagesEnabled(app, true);
		Preferences.setFontFamily(app, "Sans-Serif");

		String page = page(open(new LocalArticleSource(storedArticle(), app)).get());

		assertTrue(page, page.contains("<style>body{font-family:sans-serif}"));
		assertTrue(page.contains("color:#ddd;background:#000}a{color:#8ab4f8}img{max-width:100%;height:auto}</style>"));
		assertFalse(page.contains("column-width"));
	}

	@Test
	public void volumeAndDpadKeysTurnPagesWhileVolumeScrollingIsOn() throws Exception {
		ViewArticle viewer = open(new LocalArticleSource(storedArticle(), app)).get();
		// Without any preference set, the page is laid out in CSS columns, which is the paged mode
		// the keys move through.
		assertTrue(page(viewer).contains("column-width:"));

		press(viewer, KeyEvent.KEYCODE_VOLUME_DOWN);
		press(viewer, KeyEvent.KEYCODE_DPAD_RIGHT);
		// Each of the two presses turned one page, so both volume-down and dpad-right count as
		// forward.
		assertEquals(2, viewer.webView.getCurrentPage());
		press(viewer, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(1, viewer.webView.getCurrentPage());

		// Changed while the viewer stays open, so the viewer must read this preference at key time
		// rather than once when it opens.
		Preferences.setVolumeScrollingEnabled(app, false);
		press(viewer, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(1, viewer.webView.getCurrentPage());

		// With the e-ink improvements on, the page keys turn pages too.
		Preferences.setEInkImprovementsEnabled(app, true);
		// Volume scrolling is still off here, so only the e-ink setting can be what lets the page
		// keys work.
		press(viewer, KeyEvent.KEYCODE_PAGE_DOWN);
		assertEquals(2, viewer.webView.getCurrentPage());
		press(viewer, KeyEvent.KEYCODE_PAGE_UP);
		assertEquals(1, viewer.webView.getCurrentPage());
	}

	@Test
	public void theReadingPositionIsKeptAfterLeavingAndReopening() throws Exception {
		Article article = storedArticle();
		ActivityController<ViewArticle> viewer = open(new LocalArticleSource(article, app));
		viewer.get().webView.goToPage(3);
		// A full destroy means the position can only come back through storage, not through the
		// old instance.
		viewer.pause().stop().destroy();

		// Reopened with a fresh read so the position saved while the first viewer closed is part
		// of the article passed in.
		ViewArticle reopened = open(new LocalArticleSource(stored(article), app)).get();

		assertEquals(3, reopened.webView.getCurrentPage());
	}

	@Test
	public void menuItemsActOnTheArticleWithFullScreenOffUnderTheActionBar() throws Exception {
		Preferences.setFullScreenReadingEnabled(app, false);
		Article article = storedArticle();
		ViewArticle viewer = open(new LocalArticleSource(article, app)).get();
		// Waits on the in-memory object, because the viewer marks the very instance it was handed;
		// only then does item 3 read "mark unread".
		waitFor(() -> article.getIsRead());
		RoboMenu menu = new RoboMenu(viewer);
		viewer.onCreateOptionsMenu(menu);
		viewer.onPrepareOptionsMenu(menu);
		assertEquals(viewer.getString(R.string.menu_mark_unread), menu.findItem(3).getTitle());
		assertEquals(viewer.getString(R.string.menu_star), menu.findItem(8).getTitle());

		select(viewer, 3);
		waitFor(() -> !article.getIsRead());
		select(viewer, 3);
		waitFor(() -> article.getIsRead());
		select(viewer, 8);
		waitFor(() -> article.getIsMarkedForStarring());
		// A second star press on a starred article queues an unstar rather than just clearing the
		// star mark.
		select(viewer, 8);
		waitFor(() -> article.getIsMarkedForUnstarring());

		assertEquals(URL, shared(select(viewer, 7)));
		// Item 11 shares the article text followed by a blank line, "--" and the URL.
		assertTrue(shared(select(viewer, 11)).contains("Dough rests overnight.\n\n--\n" + URL));
		Intent browser = select(viewer, 6);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(URL, browser.getDataString());
		assertEquals(ListenArticle.class.getName(), select(viewer, 12).getComponent().getClassName());

		// Item 10 enters text-selection mode; a new clipboard clip then ends that mode and shares
		// the copied text with the same footer.
		select(viewer, 10);
		assertTrue(viewer.webView.isSelectionMode());
		viewer.onPrepareOptionsMenu(menu);
		assertEquals(viewer.getString(R.string.menu_cancel_text_selection_mode), menu.findItem(10).getTitle());
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "rests"));
		idle();
		assertTrue(shared(shadowOf(viewer).getNextStartedActivity()).startsWith("rests\n\n--\n" + URL));
		assertFalse(viewer.webView.isSelectionMode());

		// Item 4 marks the article for archival and closes the viewer.
		select(viewer, 4);
		waitFor(() -> viewer.isFinishing());
		assertTrue(stored(article).getIsMarkedForArchival());
	}

	@Test
	public void deleteAsksFirstThenClosesTheViewer() throws Exception {
		Article article = storedArticle();
		ViewArticle viewer = open(new LocalArticleSource(article, app)).get();

		// Delete only opens a confirmation dialog; nothing is flagged until its positive button is
		// clicked.
		select(viewer, 5);
		assertFalse(stored(article).getIsMarkedForDeletion());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitFor(() -> viewer.isFinishing());
		assertTrue(stored(article).getIsMarkedForDeletion());
	}

	@Test
	public void anArticleNotInTheListCanBeAddedToIt() throws Exception {
		// The liked article is not in the repository; LikedArticleSource fetches the server page
		// itself.
		ArticleLikedByFriend liked = new ArticleLikedByFriend(server.pageUrl(0), "Bread", "bob");
		ViewArticle viewer = open(new LikedArticleSource(liked, app, ServiceLocator.getHttpClient(app), ServiceLocator.getAppInfo(app))).get();

		// Item 13 hands the article's URL to SaveToInstaFetch as EXTRA_TEXT.
		Intent save = select(viewer, 13);

		assertEquals(SaveToInstaFetch.class.getName(), save.getComponent().getClassName());
		assertEquals(server.pageUrl(0), save.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theLinkMenuOpensSavesAndSharesTheLink() throws Exception {
		String link = "http://localhost/other";
		ViewArticle viewer = open(new LocalArticleSource(storedArticle(), app)).get();
		// Makes the viewer see a long press on a link, which decides which context items it adds.
		shadowOf(viewer.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
		// ContextMenuBuilder is hidden from the public SDK and is reached by reflection;
		// createContextMenu fills it through the viewer's handlers.
		ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
				.getConstructor(Context.class).newInstance(viewer);
		viewer.webView.createContextMenu(menu);

		// Item ids 1, 2 and 3 save, open and share the pressed link, in that order.
		menu.performIdentifierAction(1, 0);
		Intent save = shadowOf(viewer).getNextStartedActivity();
		assertEquals(SaveToInstaFetch.class.getName(), save.getComponent().getClassName());
		assertEquals(link, save.getStringExtra(Intent.EXTRA_TEXT));
		menu.performIdentifierAction(2, 0);
		assertEquals(link, shadowOf(viewer).getNextStartedActivity().getDataString());
		menu.performIdentifierAction(3, 0);
		assertEquals(link, shared(shadowOf(viewer).getNextStartedActivity()));
	}
}
