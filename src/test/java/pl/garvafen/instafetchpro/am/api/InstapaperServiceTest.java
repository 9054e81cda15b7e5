package pl.garvafen.instafetchpro.am.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.garvafen.http.HttpClient;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.Folder;
import pl.garvafen.instafetchpro.am.service.AccountCreationResult;
import pl.garvafen.instafetchpro.am.service.AccountService;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InstapaperServiceTest {

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
		server.pointAppAtThis();
		server.addAccount("ann", "secret");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static HttpClient http() {
		return ServiceLocator.getHttpClient(RuntimeEnvironment.getApplication());
	}

	private static InstapaperClient client() {
		return ServiceLocator.getInstapaperClient(RuntimeEnvironment.getApplication(), http());
	}

	private static InstapaperService service() {
		return ServiceLocator.getInstapaperService(RuntimeEnvironment.getApplication(), http());
	}

	@Test
	public void loginAcceptsTheGoodPasswordOnlyAndCallsNeedASession() throws Exception {
		assertTrue(client().login("ann", "secret"));
		assertFalse(client().login("ann", "wrong"));
		InstapaperService service = service();
		assertFalse(service.login("ann", "wrong"));
		assertFalse(service.isLoggedIn());
		try {
			service.getFolders();
			fail();
		} catch (InvalidCredentialsException expected) {
		}
	}

	@Test
	public void createdAccountLogsInWithItsPassword() throws Exception {
		AccountService accounts = ServiceLocator.getAccountService(RuntimeEnvironment.getApplication(), http());
		assertEquals(AccountCreationResult.Success, accounts.createAccount("bob", "pw"));
		assertEquals(AccountCreationResult.Failed_UsernameTaken, accounts.createAccount("bob", "other"));
		assertTrue(client().login("bob", "pw"));
		assertFalse(client().login("bob", ""));
	}

	@Test
	public void bookmarksOnTheServerAppearInTheFolderListsAndFollowChanges() throws Exception {
		server.addAccount("cid", "pw");
		String folder = server.addFolder("cid", "Cooking");
		String older = server.addBookmark("cid", "unread", "http://a.example/1", "One");
		String newer = server.addBookmark("cid", "unread", "http://a.example/2", "Two");
		String filed = server.addBookmark("cid", folder, "http://a.example/3", "Three");
		InstapaperService service = service();
		assertTrue(service.login("cid", "pw"));

		Folder cooking = service.getFolders().get(0);
		assertEquals(Arrays.asList(folder, "Cooking"), Arrays.asList(cooking.getCustomId(), cooking.getName()));
		List<Article> unread = service.getUnreadArticles();
		assertEquals(Arrays.asList(newer, older), ids(unread));
		assertEquals(Arrays.asList("http://a.example/2", "Two"), Arrays.asList(unread.get(0).getUrl(), unread.get(0).getTitle()));
		assertEquals(Arrays.asList(filed), ids(service.getFolderArticles(folder, "Cooking")));

		assertTrue(service.star(older));
		assertTrue(service.archiveArticle(older));
		assertTrue(service.moveArticleToFolder(filed, "unread"));
		assertFalse(service.deleteArticle("no-such-id"));
		assertEquals(Arrays.asList(older), ids(service.getStarredArticles()));
		assertEquals(Arrays.asList(older), ids(service.getArchivedArticles()));
		assertEquals(Arrays.asList(filed, newer), ids(service.getUnreadArticles()));

		service.logout();
		assertFalse(service.isLoggedIn());
	}

	@Test
	public void addingAUrlReturnsItsIdAndThePageTitle() throws Exception {
		InstapaperClient client = client();
		InstapaperArticleInfo added = client.addUrl("ann", "secret", server.pageUrl(0), null, "Untitled");
		assertEquals("Why Bread Dough Needs Time", added.getTitle());
		InstapaperService service = service();
		service.login("ann", "secret");
		assertEquals(added.getId(), service.getUnreadArticles().get(0).getCustomId());
		assertEquals("Untitled", client.addUrl("ann", "secret", "http://localhost:1/gone", null, "Untitled").getTitle());
		try {
			client.addUrl("ann", "wrong", server.pageUrl(1), null, "Untitled");
			fail();
		} catch (InvalidCredentialsException expected) {
		}
	}

	private static List<String> ids(List<Article> articles) {
		List<String> ids = new ArrayList<String>();
		for (Article article : articles) {
			ids.add(article.getCustomId());
		}
		return ids;
	}
}
