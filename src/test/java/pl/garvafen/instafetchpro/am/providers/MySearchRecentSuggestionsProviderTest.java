package pl.garvafen.instafetchpro.am.providers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySearchRecentSuggestionsProviderTest {

	private static final Uri SUGGESTIONS = Uri.parse("content://"
			+ MySearchRecentSuggestionsProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);

	@Test
	public void savedQueriesAreSuggestedUntilTheHistoryIsCleared() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(MySearchRecentSuggestionsProvider.class,
				MySearchRecentSuggestionsProvider.AUTHORITY);
		SearchRecentSuggestions suggestions = MySearchRecentSuggestionsProvider.createSuggestions(app);
		suggestions.saveRecentQuery("espresso", null);
		// saveRecentQuery writes on a thread of its own.
		for (int i = 0; i < 100 && count(app, "esp") == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(1, count(app, "esp"));

		suggestions.clearHistory();
		assertEquals(0, count(app, "esp"));
	}


	private static int count(Application app, String prefix) {
		try (Cursor c = app.getContentResolver().query(SUGGESTIONS, null, " ?", new String[] {prefix}, null)) {
			return c.getCount();
		}
	}
}
