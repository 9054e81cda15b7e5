/*
 * Checks how the content loader fetches an article through the transcoder, decides whether to
 * store it and honours the Wi-Fi-only setting. One stub server serves all tests in the class. The
 * loader and the assertions share one repository, so what the loader writes can be read back
 * directly.
 */
package pl.garvafen.instafetchpro.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.garvafen.http.HttpClient;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.SqliteArticleRepository;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import pl.garvafen.transcoding.AppInfo;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleContentLoaderTest {

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server is started once for the class and the app's service URLs are pointed at it
		// before any test runs.
		server = StubServer.start();
		server.pointAppAtThis();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void aTranscodedPageIsStoredAndAFailedOneOnlyShown() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		HttpClient http = ServiceLocator.getHttpClient(context);
		AppInfo transcoder = ServiceLocator.getAppInfo(context);
		ArticleRepository repository = new SqliteArticleRepository(context);
		// The loader gets the same repository instance the test queries, so storage checks see its
		// writes.
		ArticleContentLoader loader = new ArticleContentLoader(context, repository, http, transcoder);
		Article saved = new Article(1L, null, server.pageUrl(3), "Trees", ArticleStatus.HeaderOnly);
		// The header row must exist before loading, because the loaded content is stored against
		// this article's id.
		repository.addArticle(saved, 1L);
		String content = loader.getArticleContent(saved);
		assertTrue(content.contains("A row of trees along a street"));
		// A successful transcode is stored exactly as returned.
		assertEquals(content, repository.getArticleContent(saved.getId()));

		// A page the transcoder couldn't fetch is shown but not stored.
		Article gone = new Article(1L, null, "http://localhost:1/gone", "Gone", ArticleStatus.HeaderOnly);
		repository.addArticle(gone, 1L);
		assertTrue(loader.getArticleContent(gone).contains("The page http://localhost:1/gone"));
		assertNull(repository.getArticleContent(gone.getId()));

		// Wi-Fi-only mode on the mobile network fetches nothing.
		Preferences.setWifiOnlyModeEnabled(context, true);
		Article later = new Article(1L, null, server.pageUrl(1), "Lighthouse", ArticleStatus.HeaderOnly);
		repository.addArticle(later, 1L);
		// A null result means no fetch was attempted.
		assertNull(loader.getArticleContent(later));
		Preferences.setWifiOnlyModeEnabled(context, false);
	}
}
