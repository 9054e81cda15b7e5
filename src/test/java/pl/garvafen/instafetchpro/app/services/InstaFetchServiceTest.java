/*
 * Drives the sync service end to end against the stub server, the way the screens' menus start it.
 * Each test gets a fresh server account and matching stored credentials. Listener callbacks are
 * recorded as strings by a dynamic proxy. The test thread polls that record until an expected call
 * appears and the service instance has ended, and only then checks the local store, the server
 * state, notifications and toasts.
 */
package pl.garvafen.instafetchpro.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.ui.Dashboard;
import pl.garvafen.instafetchpro.ui.R;
import pl.garvafen.instafetchpro.util.NotificationSounds;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import stubserver.StubServer;

/**
 * Syncs against the stand-in server, starting the service as the screens' menus do.
 */
@RunWith(RobolectricTestRunner.class)
public class InstaFetchServiceTest {

	private static StubServer server;

	/**
	 * The list is synchronized because callbacks arrive on service threads while await reads it
	 * from the test thread.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Object methods such as equals and hashCode are sent to this fixed object. That gives the
	 * proxy a stable identity, so removeListener can find the same listener again.
	 */
	private final Object identity = new Object();
	/**
	 * Each call is recorded as its name plus Arrays.toString of the arguments. For example, a call
	 * with folder id 1 becomes "onSyncArticlesFinished[1]", and a call with no arguments is just
	 * its name.
	 */
	private final InstaFetchServiceListener listener = (InstaFetchServiceListener) Proxy.newProxyInstance(InstaFetchServiceListener.class.getClassLoader(),
			new Class<?>[] { InstaFetchServiceListener.class }, (proxy, method, args) -> {
				if (method.getDeclaringClass() == Object.class) {
					return method.invoke(identity, args);
				}
				calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
				return null;
			});

	private Application app;
	private ArticleRepository articles;
	/**
	 * The name gets System.nanoTime, so every test has its own server account and bookmark URLs
	 * that no earlier test has used.
	 */
	private String user;
	private String work;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
		server.pointAppAtThis();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		// Screens and a service that other tests left behind would take part in these syncs.
		synchronized (InstaFetchService.listeners) {
			InstaFetchService.listeners.clear();
		}
		// A throwaway create and destroy leaves no service instance from earlier tests in place.
		Robolectric.buildService(InstaFetchService.class).create().destroy();
		app = RuntimeEnvironment.getApplication();
		// The store comes from ServiceLocator, the same one the service writes to.
		articles = ServiceLocator.getContentStore(app);
		user = "user" + System.nanoTime();
		server.addAccount(user, "secret");
		work = server.addFolder(user, "Work");
		// The stored credentials match the account just created, so syncs log in. One test
		// replaces the password to force a failure.
		Preferences.setInstapaperUserName(app, user);
		Preferences.setInstapaperPassword(app, "secret");
		// The listener is registered after the clear above, so it is the only one present.
		InstaFetchService.addListener(listener);
	}

	@After
	public void tearDown() {
		InstaFetchService.removeListener(listener);
	}

	/** Runs the service the last start asked for until the listener hears the given call and it is idle. */
	private void runService(String lastCall) throws Exception {
		calls.clear();
		ServiceController<InstaFetchService> service = Robolectric
				.buildService(InstaFetchService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		await(lastCall);
		service.destroy();
	}

	private void await(String lastCall) throws Exception {
		// The wait is capped at 60 seconds. When it runs out, the assertion fails and lists every
		// call heard.
		long end = System.currentTimeMillis() + 60000;
		// The loop waits for both conditions, so checks don't start while the service is still
		// writing after its last callback.
		while (!calls.contains(lastCall) || InstaFetchService.isInstanceRunning()) {
			assertTrue("no " + lastCall + " in " + calls, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private void syncAll() throws Exception {
		InstaFetchService.syncAll(app);
		runService("onSyncAllFinished");
	}

	private Article local(String url) throws Exception {
		return articles.getArticleHeaderByUrl(url);
	}

	/**
	 * The page URL is made unique with a query of user plus folder, for example pageUrl(0) +
	 * "?user123unread", while the page content stays the same.
	 */
	private String bookmark(String folder, int page) {
		String url = server.pageUrl(page) + "?" + user + folder;
		server.addBookmark(user, folder, url, "Page " + page);
		return url;
	}

	@Test
	public void syncAllBringsFoldersAndTextsAndPostsTheNewArticlesNotification() throws Exception {
		// Bookmarks in the server's "unread" folder land in local folder 1.
		String bread = bookmark("unread", 0);
		String lighthouse = bookmark("unread", 1);
		String bees = bookmark(work, 2);
		// Sound id 7 is checked below against the notification's sound URI.
		Preferences.setNotificationSound(app, 7L);

		syncAll();

		// A synced folder is looked up by the id the server gave it.
		long workId = ServiceLocator.getHistoryStore(app).getIdByCustomId(work);
		assertEquals("Work", ServiceLocator.getHistoryStore(app).getNameById(workId));
		assertEquals(1L, local(bread).getFolderId());
		assertEquals(1L, local(lighthouse).getFolderId());
		assertEquals(workId, local(bees).getFolderId());
		assertTrue(articles.getArticleContent(local(bread).getId()).contains("Yeast works slowly."));
		assertTrue(articles.getArticleContent(local(bees).getId()).contains("A honey bee can fly"));

		// Notification id 1 is the new-articles notification, and it counts all three synced
		// bookmarks.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertEquals("3 new article(s)", notification.tickerText.toString());
		assertEquals(NotificationSounds.getSoundUri(7L), notification.sound);
	}

	@Test
	public void actionsTakenInTheAppReachTheServerOnTheNextSync() throws Exception {
		String archived = bookmark("unread", 0);
		String moved = bookmark("unread", 1);
		String deleted = bookmark(work, 2);
		String starred = bookmark("unread", 3);
		syncAll();
		long workId = ServiceLocator.getHistoryStore(app).getIdByCustomId(work);

		// These marks are only stored locally; the next sync sends each of them to the server.
		articles.setIsMarkedForArchival(local(archived), true);
		articles.setFolderArticleIsMarkedForMovingTo(local(moved), workId);
		articles.setIsMarkedForDeletion(local(deleted), true);
		articles.setIsMarkedForStarring(local(starred), true);
		syncAll();

		// Archival, a move, deletion and starring each leave their own server state. A deleted
		// bookmark has no state at all.
		assertEquals("archive", server.bookmarkState(user, archived));
		assertEquals(work, server.bookmarkState(user, moved));
		assertNull(server.bookmarkState(user, deleted));
		assertEquals("unread starred", server.bookmarkState(user, starred));
		assertTrue(server.isLiked(user, starred));
		assertTrue(local(starred).getIsStarred());

		// Unstarring goes through the same mark-then-sync path, and the local starred flag follows
		// the server.
		articles.setIsMarkedForUnstarring(local(starred), true);
		syncAll();
		assertEquals("unread", server.bookmarkState(user, starred));
		assertFalse(local(starred).getIsStarred());
	}

	@Test
	public void syncFolderSyncsJustThatFolder() throws Exception {
		String bread = bookmark("unread", 0);
		String bees = bookmark(work, 2);

		// The arguments are local folder id 1, server folder "unread" and the display name.
		InstaFetchService.syncFolder(app, 1L, "unread", "Read Later");
		runService("onSyncArticlesFinished[1]");

		assertTrue(articles.getArticleContent(local(bread).getId()).contains("Yeast works slowly."));
		// Only the named folder syncs: the Work bookmark stays absent and the Work folder isn't
		// created, so its lookup gives -1.
		assertNull(local(bees));
		assertEquals(-1L, ServiceLocator.getHistoryStore(app).getIdByCustomId(work));
	}

	@Test
	public void syncsAskedForWhileTheServiceExistsRunInIt() throws Exception {
		String bread = bookmark("unread", 0);
		// The service is created but not started. Sync requests made while it exists run inside
		// it, and no new start is queued, as checked below.
		ServiceController<InstaFetchService> service = Robolectric.buildService(InstaFetchService.class).create();

		InstaFetchService.syncFolder(app, 1L, "unread", "Read Later");
		await("onSyncArticlesFinished[1]");
		assertEquals(1L, local(bread).getFolderId());
		calls.clear();
		InstaFetchService.syncAll(app);
		await("onSyncAllFinished");
		assertNull(shadowOf(app).peekNextStartedService());
		service.destroy();
	}

	@Test
	public void aStartWithoutAnActionStopsTheIdleService() throws Exception {
		// A start intent with no action makes the idle service stop itself.
		Robolectric.buildService(InstaFetchService.class).create().startCommand(0, 1);
		assertEquals(InstaFetchService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void dashboardSyncsFiveSecondsAfterOpeningAndAWrongPasswordEndsItWithTheCredentialsMessage() throws Exception {
		bookmark("unread", 0);
		Preferences.setInstapaperPassword(app, "wrong");
		ActivityController<Dashboard> dashboard = Robolectric.buildActivity(Dashboard.class).setup();
		// Four seconds after opening, no sync has been queued yet; one more second queues it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(app).peekNextStartedService());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		runService("onSyncAllFinished");
		// The main looper is idled so the toast posted by the failed sync is shown before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.msg_couldnt_sync_login_failed), ShadowToast.getTextOfLatestToast());
		// The Dashboard is closed before the folder sync below.
		dashboard.pause().stop().destroy();

		InstaFetchService.syncFolder(app, 1L, "unread", "Read Later");
		runService("onSyncArticlesFinished[1]");
		// The header failure is reported with the folder id and the login-failure reason.
		assertTrue(calls.toString(), calls.contains("onSyncArticlesHeadersFailed[1, InstapaperLoginFailed]"));
		// With the login failing, no new-articles notification is posted.
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
	}
}
