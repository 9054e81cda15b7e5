/*
 * Checks the search screen. save puts articles with content into the shared store. search starts
 * SearchArticles with an ACTION_SEARCH intent and polls the main looper until a list adapter
 * appears or the screen finishes. Results are read from the adapter and from the empty view's
 * text. The first test then queries the recent-suggestions provider directly, as the search dialog
 * would, to see that the query was recorded.
 */
package pl.garvafen.instafetchpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;
import pl.garvafen.instafetchpro.am.providers.MySearchRecentSuggestionsProvider;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.ServiceLocator;

/**
 * Full-text search of the saved articles, started as the search dialog starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchArticlesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void save(String url, String title, String content) throws Exception {
		ArticleRepository articles = ServiceLocator.getContentStore(app);
		Article article = new Article(1L, null, url, title, ArticleStatus.HeaderOnly);
		// The header is added first and the content set afterwards by the article's id, which
		// makes it searchable.
		articles.addArticle(article, 1L);
		articles.setArticleContent(article.getId(), 1L, content);
	}

	/** Starts the screen with the query and waits until it has shown its results. */
	private SearchArticles search(String query) throws Exception {
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
		SearchArticles screen = Robolectric.buildActivity(SearchArticles.class, intent).setup().get();
		// The loop stops on an adapter or on finishing, since a blank query finishes without one.
		// It waits up to about five seconds.
		for (int i = 0; i < 500 && screen.getListAdapter() == null && !screen.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return screen;
	}

	private static String feedback(SearchArticles screen) {
		// The list's empty view carries the feedback text.
		return ((TextView) screen.findViewById(android.R.id.empty)).getText().toString();
	}

	@Test
	public void aWordInTwoSavedArticlesListsBothWhichOpenAndTheQueryIsSuggestedLater() throws Exception {
		// Unique words: the stores outlive a test.
		String word = "kitchen" + System.nanoTime();
		save("http://bread.example/a", "Why dough needs time", "Yeast works slowly in a cool " + word + ".");
		save("http://lamps.example/b", word + " lamps", "Light for cooks.");
		save("http://bees.example/c", "Bees", "Flowers and sun.");

		// The padded query must still match.
		SearchArticles screen = search(" " + word + " ");

		ListAdapter results = screen.getListAdapter();
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < results.getCount(); i++) {
			titles.add(((Article) results.getItem(i)).getTitle());
		}
		// The third article lacks the word and is absent. A set is compared because result order
		// isn't checked.
		assertEquals(Set.of("Why dough needs time", word + " lamps"), titles);
		assertEquals(View.GONE, screen.findViewById(R.id.query_to_generic_info).getVisibility());
		assertTrue(screen.getTitle().toString().contains(word));
		// With touch action 1 set, clicking the first result starts ViewArticle.
		Preferences.setDefaultArticleTouchAction(app, 1);
		screen.getListView().performItemClick(null, 0, 0);
		assertEquals(ViewArticle.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// The search dialog asks the suggestions provider with the searchable's selection " ?".
		Uri suggestions = Uri.parse("content://" + MySearchRecentSuggestionsProvider.AUTHORITY + "/"
				+ SearchManager.SUGGEST_URI_PATH_QUERY);
		int found = 0;
		// The suggestion is saved asynchronously, so the provider is polled for up to about two
		// seconds.
		for (int i = 0; i < 100 && found == 0; i++) {
			Thread.sleep(20);
			try (Cursor c = app.getContentResolver().query(suggestions, null, " ?", new String[] { word }, null)) {
				found = c.getCount();
			}
		}
		assertEquals(1, found);
	}

	@Test
	public void blankQueriesCloseTheScreenAndOthersReportFewOrTooManyResults() throws Exception {
		// A blank query finishes the screen.
		assertTrue(search("   ").isFinishing());

		String word = "trees" + System.nanoTime();
		SearchArticles none = search(word);
		// No match gives an empty adapter and the no-articles text.
		assertEquals(0, none.getListAdapter().getCount());
		assertEquals(app.getString(R.string.feedback_no_articles_found), feedback(none));

		// 26 matches, one more than the 25 listed, make the too-many-results hint visible.
		for (int i = 0; i < 26; i++) {
			save("http://trees.example/" + i, "Street trees " + i, "Shade of " + word);
		}
		SearchArticles many = search(word);
		assertEquals(25, many.getListAdapter().getCount());
		assertEquals(View.VISIBLE, many.findViewById(R.id.query_to_generic_info).getVisibility());
	}
}
