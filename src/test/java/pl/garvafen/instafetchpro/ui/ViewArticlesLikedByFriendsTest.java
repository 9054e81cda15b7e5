/*
 * Tests the liked-by-friends folder screen against a StubServer. The server holds accounts and
 * bookmarks created through InstapaperService, and the screen logs in with the user name and
 * password stored in Preferences. It then lists what other accounts have starred. One server lives
 * for the whole class, so names are made unique with System.nanoTime to keep tests apart. Loading
 * is asynchronous: open polls until the screen either sets a list adapter or shows a toast, and
 * the test then checks rows, clicks, context items or the failure feedback.
 */
package pl.garvafen.instafetchpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Proxy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.garvafen.instafetchpro.am.api.InstapaperService;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import stubserver.StubServer;

/**
 * The "Liked by friends" folder against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewArticlesLikedByFriendsTest {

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

	/**
	 * Credentials must be stored before the activity is built, because the screen starts loading
	 * as soon as it is set up.
	 */
	private ViewArticlesLikedByFriends open(String user, String password) throws Exception {
		Preferences.setInstapaperUserName(app, user);
		Preferences.setInstapaperPassword(app, password);
		ViewArticlesLikedByFriends screen = Robolectric.buildActivity(ViewArticlesLikedByFriends.class).setup().get();
		// Up to 1000 rounds of 10 ms; either an adapter (success) or a toast (failure) ends the
		// wait, and the main looper is idled so posted results arrive.
		for (int i = 0; i < 1000 && list(screen).getAdapter() == null && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return screen;
	}

	private static ListView list(ViewArticlesLikedByFriends screen) {
		return (ListView) screen.findViewById(android.R.id.list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static MenuItem contextItem(int id, int position) {
		// The row index serves as both position and id; no target view is given.
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
		// The proxy answers getItemId with the id and every other call with the menu info, so it
		// suits only code that asks for those two.
		return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] { MenuItem.class },
				(proxy, method, args) -> method.getName().equals("getItemId") ? Integer.valueOf(id) : info);
	}

	private String nextStarted(ViewArticlesLikedByFriends screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void listsTheFriendsLikedArticlesAndEachOpens() throws Exception {
		String me = "me" + System.nanoTime();
		String friend = "bob" + System.nanoTime();
		// Unique names keep this account and its friend apart from accounts that earlier tests
		// left on the shared server.
		server.addAccount(me, "secret");
		server.addAccount(friend, "pw");
		InstapaperService friendsService = new InstapaperService(ServiceLocator.getHttpClient(app));
		friendsService.login(friend, "pw");
		// The friend stars server pages 0 and 3, which become the two rows the user sees.
		friendsService.star(friendsService.addArticle(server.pageUrl(0), null, "Untitled").getId());
		friendsService.star(friendsService.addArticle(server.pageUrl(3), null, "Untitled").getId());
		// With touch action 1, a row click opens ViewArticle, as the loop below asserts for every
		// row.
		Preferences.setDefaultArticleTouchAction(app, 1);

		ViewArticlesLikedByFriends screen = open(me, "secret");

		ListView list = list(screen);
		ListAdapter rows = list.getAdapter();
		assertEquals(2, rows.getCount());
		View row = rows.getView(0, null, list);
		assertEquals("Why Bread Dough Needs Time", text(row, R.id.list_item_article_title));
		assertEquals("localhost", text(row, R.id.list_item_article_domain));
		assertEquals(friend, text(row, R.id.list_item_article_liked_by));
		for (int i = 0; i < rows.getCount(); i++) {
			list.performItemClick(null, i, i);
			assertEquals(ViewArticle.class.getName(), nextStarted(screen));
		}

		// Context item 1 on row 1 starts ListenArticle; item 2 starts a save carrying that row's
		// URL and title as extras.
		screen.onContextItemSelected(contextItem(1, 1));
		assertEquals(ListenArticle.class.getName(), nextStarted(screen));
		screen.onContextItemSelected(contextItem(2, 1));
		Intent save = shadowOf(screen).getNextStartedActivity();
		assertEquals(server.pageUrl(3), save.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("The Quiet Work of Street Trees",
				save.getStringExtra("pl.garvafen.instafetchpro.am.SaveToInstaFetch.TITLE"));
	}

	@Test
	public void refusedCredentialsAreReported() throws Exception {
		ViewArticlesLikedByFriends screen = open("nobody", "wrong");

		// On refused credentials no adapter is ever set, a toast is shown, and the list's empty
		// view shows invalid-credentials feedback.
		assertNull(list(screen).getAdapter());
		assertEquals(app.getString(R.string.msg_couldnt_load_articles_liked_by_friends_invalid_credentials),
				ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.feedback_invalid_credentials),
				text(screen.findViewById(android.R.id.content), android.R.id.empty));
	}
}
