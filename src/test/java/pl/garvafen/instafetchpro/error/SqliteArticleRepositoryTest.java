/*
 * Checks that the SQLite article store keeps the flags it is given and resolves conflicting
 * pending actions. Also checks that each change is announced through the shared change tracker.
 * Listeners are added to that process-wide singleton and removed after every test.
 */
package pl.garvafen.instafetchpro.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;
import pl.garvafen.instafetchpro.am.domain.Folder;
import pl.garvafen.instafetchpro.am.domain.SyncStateListener;

@RunWith(RobolectricTestRunner.class)
public class SqliteArticleRepositoryTest {

	/**
	 * Keeps each event as a short string and ignores the source, so whole sequences can be
	 * compared with List.of.
	 */
	private static final class Recorder implements SyncStateListener {
		final List<String> events = new ArrayList<String>();

		@Override
		public void onFolderChanged(String source, long folderId) {
			events.add("folder " + folderId);
		}

		@Override
		public void onArticleChanged(String source, long articleId, long folderId) {
			events.add("article " + articleId + " in " + folderId);
		}
	}

	private final Recorder listener = new Recorder();
	private Context context;
	private SqliteArticleRepository articles;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		articles = new SqliteArticleRepository(context);
	}

	@After
	public void tearDown() {
		// The tracker is a singleton, so a listener left on it would keep recording in later
		// tests.
		ChangeTracker.getInstance().removeListener(listener);
	}

	/**
	 * Content is set before the article is added, and every saved article goes into folder 1.
	 */
	private Article save(String url, String content) throws RepositoryException {
		Article article = new Article(1L, null, url, "Title of " + url, ArticleStatus.HeaderOnly);
		article.setContent(content);
		articles.addArticle(article, 1L);
		return article;
	}

	@Test
	public void flagsPersist() throws Exception {
		Article article = save("http://example.com/a", "text");
		articles.setIsRead(article, true);
		articles.setIsMarkedForStarring(article, true);
		// Folder 7 is arbitrary; only the stored value is read back.
		articles.setFolderArticleIsMarkedForMovingTo(article, 7L);
		Article read = articles.getArticle(article.getId(), true);
		assertTrue(read.getIsRead() && read.getIsMarkedForStarring());
		assertEquals(7L, read.getFolderArticleIsMarkedForMovingTo());

		// Marking for deletion drops the pending move; marking for archival then clears deletion.
		articles.setIsMarkedForDeletion(article, true);
		read = articles.getArticle(article.getId(), true);
		assertTrue(read.getIsMarkedForDeletion());
		// Zero means no move is pending.
		assertEquals(0L, read.getFolderArticleIsMarkedForMovingTo());
		articles.setIsMarkedForArchival(article, true);
		read = articles.getArticle(article.getId(), true);
		assertTrue(read.getIsMarkedForArchival());
		assertFalse(read.getIsMarkedForDeletion());
	}

	@Test
	public void listenerHearsEachChange() throws Exception {
		Article article = save("http://example.com/a", "text");
		// The listener is added after saving, so the insert itself is not recorded.
		ChangeTracker.getInstance().addListener(listener);

		articles.setIsRead(article, true);
		articles.performArchival(article);
		// The folder is built with id -1 and read back with getId only after add, which supplies
		// the real id.
		Folder folder = new Folder(-1L, "42", "Work");
		new SqliteFolderRepository(context).add(folder);

		long id = article.getId();
		String changed = "article " + id + " in 1";
		long folderId = folder.getId();
		// Marking as read and archiving each give one event, both reporting folder 1, and the new
		// folder gives one folder event.
		assertEquals(List.of(changed, changed, "folder " + folderId), listener.events);

		// Emptying a removed folder into Read Later tells both folders.
		listener.events.clear();
		articles.moveArticlesFromFolder(folderId);
		// The emptied folder is reported first, then Read Later (folder 1).
		assertEquals(List.of("folder " + folderId, "folder 1"), listener.events);
	}
}
