/*
 * Tests the folder screen, ViewFolder, against real app storage. setUp creates two uniquely named
 * folders and three articles with content in the first folder, then opens the screen on it. The
 * app's ThreadPool executor is replaced by reflection with a CountingPool, so settle can wait
 * until background work and the UI updates it posts are done, rather than sleeping. A typical step
 * clicks a row, a checkbox or a menu item, settles, and then checks the repository, the list
 * adapter, row icons and the activity title.
 */
package pl.garvafen.instafetchpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;
import pl.garvafen.instafetchpro.am.domain.Folder;
import pl.garvafen.instafetchpro.app.services.InstaFetchService;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.FolderRepository;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import pl.garvafen.instafetchpro.util.ThreadPool;
import stubserver.StubServer;

/**
 * The folder screen over a folder of its own with three offline articles, run as the app runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewFolderTest {

	private Application app;
	private ArticleRepository store;
	/**
	 * Folder under test; other is only a target for moves.
	 */
	private Folder folder;
	private Folder other;
	/**
	 * Owns the live activity; open tears the previous one down before building another.
	 */
	private ActivityController<ViewFolder> controller;
	private ViewFolder activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		store = ServiceLocator.getContentStore(app);
		FolderRepository folders = ServiceLocator.getHistoryStore(app);
		// The nanoTime suffix keeps folder names and bookmark ids from clashing with data that
		// earlier tests left in storage.
		String unique = Long.toString(System.nanoTime());
		folder = new Folder(-1L, "f" + unique, "Mine " + unique);
		folders.add(folder);
		other = new Folder(-1L, "o" + unique, "Other " + unique);
		folders.add(other);
		// Installed before the articles are added, so every pool task from here on is counted.
		countPoolTasks();
		for (int i = 0; i < 3; i++) {
			Article article = new Article(folder.getId(), "b" + unique + i, "http://site" + i + ".example/a", "Title " + i,
					ArticleStatus.HeaderOnly);
			store.addArticle(article, folder.getId());
			// Giving each article content is what makes its row show the content-fetched icon.
			store.setContent(article, "Text " + i);
		}
		// Opened only after seeding, so the first load already sees all three articles.
		open(folder.getId());
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private void open(long folderId) throws Exception {
		// open is also called mid-test for other folders, and the old activity must be destroyed
		// first.
		if (controller != null) {
			tearDown();
		}
		controller = Robolectric.buildActivity(ViewFolder.class,
				new Intent(app, ViewFolder.class).putExtra("FolderId", folderId)).setup();
		activity = controller.get();
		list = activity.getListView();
		// The list fills in the background; settle returns only once it has.
		settle();
	}

	/** The app's pool, counting the tasks it still has to finish. */
	static final class CountingPool extends ThreadPoolExecutor {
		/**
		 * Tasks handed to execute that have not yet finished.
		 */
		final AtomicInteger pending = new AtomicInteger();

		CountingPool() {
			// No core threads, no thread limit and a SynchronousQueue: every task gets a thread at
			// once and none waits in a queue.
			super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}

		@Override
		public void execute(Runnable task) {
			// Counted before handing the task on, so a task that finishes at once cannot bring the
			// count down before it went up.
			pending.incrementAndGet();
			super.execute(task);
		}

		@Override
		protected void afterExecute(Runnable task, Throwable error) {
			// Runs on the worker after the task, even if the task threw, so each task is uncounted
			// exactly once.
			pending.decrementAndGet();
		}
	}

	static CountingPool countPoolTasks() throws Exception {
		// ThreadPool keeps its executor in a private field, reachable only by reflection.
		Field field = ThreadPool.class.getDeclaredField("executor");
		field.setAccessible(true);
		// Replaced only once; later calls, including those from other tests, reuse the same
		// counting pool.
		if (!(field.get(ServiceLocator.getThreadPool()) instanceof CountingPool)) {
			field.set(ServiceLocator.getThreadPool(), new CountingPool());
		}
		return (CountingPool) field.get(ServiceLocator.getThreadPool());
	}

	/** Waits until the app's thread pool has nothing left to run and the UI thread has run what it posted. */
	static void settle() throws Exception {
		CountingPool pool = countPoolTasks();
		long end = System.currentTimeMillis() + 20000;
		// Idling the main looper can submit new pool tasks, so the loop repeats until an idle
		// leaves the pool empty; the whole wait is capped at 20 seconds.
		do {
			while (pool.pending.get() > 0) {
				assertTrue(System.currentTimeMillis() < end);
				Thread.sleep(5);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (pool.pending.get() > 0);
	}

	/** As settle, but the UI thread lays the list out meanwhile and once the pool is done, as a device does between frames. */
	private void settleLayingOut() throws Exception {
		CountingPool pool = countPoolTasks();
		boolean done;
		do {
			// Sampled before laying out, so one more layout pass always runs after the pool has
			// emptied; the rows it binds may start new tasks, which settle then waits for.
			done = pool.pending.get() == 0;
			list.requestLayout();
			// Measuring and laying out at the list's current size rebinds the child views to the
			// adapter's current rows.
			list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		} while (!done);
		settle();
	}

	private int likeIcon(int position) {
		// getCreatedFromResId tells which drawable resource the icon was set from, e.g.
		// ic_article_liked.
		return shadowOf(((ImageView) list.getChildAt(position).findViewById(R.id.article_like_status_image)).getDrawable())
				.getCreatedFromResId();
	}

	private Article row(int position) {
		return (Article) list.getAdapter().getItem(position);
	}

	private Article stored(Article article) throws Exception {
		return store.getArticle(article.getId(), true);
	}

	/** The context menu the screen builds for a row. */
	private Menu contextMenu(int position) {
		RoboMenu menu = new RoboMenu(activity);
		// Every Menu method is forwarded by name to the RoboMenu, while setHeader calls return the
		// proxy so chained header calls work with no header at all.
		ContextMenu contextMenu = (ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
				new Class<?>[] { ContextMenu.class }, (proxy, method, args) -> method.getName().startsWith("setHeader")
						? proxy : Menu.class.getMethod(method.getName(), method.getParameterTypes()).invoke(menu, args));
		activity.onCreateContextMenu(contextMenu, list, new AdapterView.AdapterContextMenuInfo(list, position, position));
		return menu;
	}

	private void choose(int position, int itemId) throws Exception {
		// Unlike contextMenu, this passes the row's view as the target, as a real long press
		// would.
		ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list.getChildAt(position), position, position);
		// RoboMenuItem carries no menu info, so the anonymous subclass supplies it for the screen
		// to find the row.
		activity.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		settle();
	}

	private void check(int position) throws Exception {
		// Clicking the checkbox toggles the row's checked state.
		list.getChildAt(position).findViewById(R.id.article_check_box).performClick();
		settle();
	}

	private Menu optionsMenu() {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// Prepare runs after create so visibility and titles match the current selection and
		// article state.
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsTheFolderAndOpensAnArticleByTouchWithTheAskDialogSettingTheDefault() throws Exception {
		assertEquals(3, list.getAdapter().getCount());
		// The title shows the folder name with two counts; with three articles, both are 3.
		assertEquals(folder.getName() + " (3/3)", activity.getTitle().toString());
		assertEquals(R.drawable.ic_article_content_fetched, shadowOf(((ImageView) list.getChildAt(0)
				.findViewById(R.id.article_content_status_image)).getDrawable()).getCreatedFromResId());

		Preferences.setDefaultArticleTouchAction(app, 0);
		shadowOf(list).performItemClick(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) shadowOf(dialog).getView().findViewById(R.id.set_as_default_check_box)).setChecked(true);
		// Dialog item 1 with "set as default" checked opens ListenArticle and stores 2 as the
		// default touch action, so dialog positions and stored action values differ by one.
		shadowOf(dialog).clickOnItem(1);
		assertEquals(ListenArticle.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(2, Preferences.getDefaultArticleTouchAction(app));

		shadowOf(list).performItemClick(0);
		// Default 2 now skips the dialog and goes straight to ListenArticle; default 1 opens
		// ViewArticle.
		assertEquals(ListenArticle.class.getName(), nextStarted().getComponent().getClassName());
		Preferences.setDefaultArticleTouchAction(app, 1);
		shadowOf(list).performItemClick(0);
		assertEquals(ViewArticle.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void contextMenuReadsListensOpensSharesAndAddsToEvernote() throws Exception {
		choose(0, 0);
		assertEquals(ViewArticle.class.getName(), nextStarted().getComponent().getClassName());
		choose(0, 1);
		assertEquals(ListenArticle.class.getName(), nextStarted().getComponent().getClassName());
		choose(0, 2);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(row(0).getUrl(), browser.getDataString());
		choose(0, 3);
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(row(0).getUrl(), share.getStringExtra(Intent.EXTRA_TEXT));

		// Item 9 is enabled only when the email preference is non-empty.
		Preferences.setEvernoteEmail(app, "");
		assertFalse(contextMenu(0).findItem(9).isEnabled());
		Preferences.setEvernoteEmail(app, "me@evernote.example");
		assertTrue(contextMenu(0).findItem(9).isEnabled());
		choose(0, 9);
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("me@evernote.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The mail body carries the stored article content.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(store.getArticleContent(row(0).getId())));
	}

	@Test
	public void contextMenuStarsAndMarksReadEachWithItsOwnItem() throws Exception {
		Article article = row(0);
		assertEquals(app.getString(R.string.ctx_menu_star), contextMenu(0).findItem(4).getTitle().toString());
		choose(0, 4);
		assertTrue(stored(article).getIsMarkedForStarring());
		assertFalse(stored(article).getIsRead());
		assertEquals(R.drawable.ic_article_liked, likeIcon(0));
		assertEquals(app.getString(R.string.ctx_menu_unstar), contextMenu(0).findItem(4).getTitle().toString());
		// A starred article with a queued unstar shows as not starred and can be starred again.
		store.performStarring(article);
		settle();
		choose(0, 4);
		assertTrue(stored(article).getIsMarkedForUnstarring());
		assertEquals(R.drawable.ic_article_not_liked, likeIcon(0));
		assertEquals(app.getString(R.string.ctx_menu_star), contextMenu(0).findItem(4).getTitle().toString());
		choose(0, 4);
		assertTrue(stored(article).getIsMarkedForStarring());

		choose(0, 8);
		assertTrue(stored(article).getIsRead());
		assertEquals(app.getString(R.string.ctx_menu_mark_unread), contextMenu(0).findItem(8).getTitle().toString());
		choose(0, 8);
		// Marking unread leaves the queued star in place, and the title counts stay at 3/3.
		assertFalse(stored(article).getIsRead());
		assertTrue(stored(article).getIsMarkedForStarring());
		assertEquals(folder.getName() + " (3/3)", activity.getTitle().toString());
	}

	@Test
	public void contextMenuArchivesMovesAndDeletesAfterConfirmation() throws Exception {
		Article archived = row(0);
		choose(0, 5);
		assertTrue(stored(archived).getIsMarkedForArchival());
		// Archiving also drops the stored content and removes the row from this folder's list.
		assertNull(store.getArticleContent(archived.getId()));
		assertEquals(2, list.getAdapter().getCount());

		Article moved = row(0);
		choose(0, 6);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] targets = shadowOf(picker).getItems();
		int index = java.util.Arrays.asList(targets).indexOf(other.getName());
		// The move picker lists neither the current folder nor "Starred".
		assertFalse(java.util.Arrays.asList(targets).contains(folder.getName()));
		assertFalse(java.util.Arrays.asList(targets).contains("Starred"));
		shadowOf(picker).clickOnItem(index);
		settle();
		// A move only queues the target folder id, but the row leaves this list at once.
		assertEquals(other.getId(), stored(moved).getFolderArticleIsMarkedForMovingTo());
		assertEquals(1, list.getAdapter().getCount());

		Article deleted = row(0);
		choose(0, 7);
		// Delete waits for the confirmation dialog before flagging anything.
		assertFalse(stored(deleted).getIsMarkedForDeletion());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(stored(deleted).getIsMarkedForDeletion());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void theStarredFolderDropsAnUnstarredArticleAndTheArchiveOffersNoArchiving() throws Exception {
		Article starred = row(0);
		Article archived = row(1);
		store.setIsMarkedForStarring(starred, true);
		store.setIsMarkedForArchival(archived, true);

		// The test expects the article it starred to be listed under folder id 2; unstarring it
		// removes it from that list, so positionOf returns -1.
		open(2L);
		int position = positionOf(starred);
		choose(position, 4);
		assertTrue(stored(starred).getIsMarkedForUnstarring());
		assertEquals(-1, positionOf(starred));

		open(3L);
		position = positionOf(archived);
		// Under folder id 3, where the archived article is listed, the archive item is disabled in
		// the context menu and the footer.
		assertFalse(contextMenu(position).findItem(5).isEnabled());
		check(position);
		assertFalse(activity.findViewById(R.id.btn_archive).isEnabled());
	}

	private int positionOf(Article article) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (row(i).getId() == article.getId()) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void checkedRowsShowTheFooterAndTheBulkActionsRunOnAllOfThem() throws Exception {
		// Item 1 is visible only while no rows are checked; clicking it starts a sync, as the last
		// test shows.
		assertTrue(optionsMenu().findItem(1).isVisible());
		check(0);
		check(1);
		assertTrue(activity.selectionMode);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.context_menu_for_checked_articles).getVisibility());
		Menu menu = optionsMenu();
		assertFalse(menu.findItem(1).isVisible());
		assertTrue(menu.findItem(6).isVisible());
		assertTrue(menu.findItem(4).isVisible());
		Article first = row(0);
		Article second = row(1);

		// Items 6 and 4 star and mark read every checked row, while the unchecked third row stays
		// unread.
		for (int item : new int[] { 6, 4 }) {
			shadowOf(activity).clickMenuItem(item);
			settle();
		}
		assertTrue(stored(first).getIsMarkedForStarring() && stored(second).getIsMarkedForStarring());
		assertTrue(stored(first).getIsRead() && stored(second).getIsRead());
		assertFalse(stored(row(2)).getIsRead());
		// Items 7 and 5 undo both changes on the same two rows.
		for (int item : new int[] { 7, 5 }) {
			shadowOf(activity).clickMenuItem(item);
			settle();
		}
		assertTrue(stored(first).getIsMarkedForUnstarring() && stored(second).getIsMarkedForUnstarring());
		assertFalse(stored(first).getIsRead() || stored(second).getIsRead());

		// Item 8 leaves selection mode.
		shadowOf(activity).clickMenuItem(8);
		settle();
		assertFalse(activity.selectionMode);

		check(0);
		// The footer handlers are called directly; they do not use the view argument here.
		activity.onMoveButtonClick(null);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(picker).clickOnItem(java.util.Arrays.asList(shadowOf(picker).getItems()).indexOf(other.getName()));
		// Rows vanish after the move, so the list must be laid out again before its children line
		// up with the adapter.
		settleLayingOut();
		assertEquals(other.getId(), stored(first).getFolderArticleIsMarkedForMovingTo());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(folder.getName() + " (2/2)", activity.getTitle().toString());

		check(0);
		// With confirmation off, delete acts without a dialog.
		Preferences.setDeleteConfirmationEnabled(app, false);
		activity.onDeleteButtonClick(null);
		settleLayingOut();
		assertTrue(stored(second).getIsMarkedForDeletion());
		assertEquals(folder.getName() + " (1/1)", activity.getTitle().toString());
		Article third = row(0);
		check(0);
		activity.onArchiveButtonClick(null);
		settleLayingOut();
		assertTrue(stored(third).getIsMarkedForArchival());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(folder.getName() + " (0/0)", activity.getTitle().toString());
		// Emptying the folder also ends selection mode.
		assertFalse(activity.selectionMode);
	}

	@Test
	public void aSyncOfTheFolderUpdatesTheListLiveAndEndsWithTheFolderTitle() throws Exception {
		// This test starts its own server, which points the app elsewhere, and stops it in
		// finally.
		StubServer server = StubServer.start();
		try {
			server.pointAppAtThis();
			String user = "user" + System.nanoTime();
			server.addAccount(user, "secret");
			Preferences.setInstapaperUserName(app, user);
			Preferences.setInstapaperPassword(app, "secret");
			// addFolder returns the server-side folder id, which the local Folder keeps as its
			// custom id.
			Folder work = new Folder(-1L, server.addFolder(user, "Work"), "Work");
			ServiceLocator.getHistoryStore(app).add(work);
			// The user suffix makes the bookmark URL unique, and the same URL is used to find the
			// synced header.
			server.addBookmark(user, work.getCustomId(), server.pageUrl(0) + "?" + user, "Bread");
			open(work.getId());
			// The new folder has no local articles yet, and the screen has set no adapter.
			assertNull(list.getAdapter());

			shadowOf(activity).clickMenuItem(1);
			// Robolectric only records the service intent, so the test builds InstaFetchService
			// from that intent and runs one start command itself.
			ServiceController<InstaFetchService> service = Robolectric.buildService(InstaFetchService.class,
					shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
			long end = System.currentTimeMillis() + 30000;
			do {
				assertTrue(System.currentTimeMillis() < end);
				Thread.sleep(20);
			} while (InstaFetchService.isInstanceRunning() || store.getArticleHeaderByUrl(server.pageUrl(0) + "?" + user) == null);
			settle();

			assertEquals(1, list.getAdapter().getCount());
			assertEquals("Bread", row(0).getTitle());
			assertEquals(ArticleStatus.ContentFetched, row(0).getStatus());
			assertEquals("Work (1/1)", activity.getTitle().toString());
			// Destroyed here so the service instance does not outlive the test.
			service.destroy();
		} finally {
			server.stop();
		}
	}
}
