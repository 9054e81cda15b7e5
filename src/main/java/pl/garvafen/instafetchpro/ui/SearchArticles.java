package pl.garvafen.instafetchpro.ui;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import pl.garvafen.common.CursorNullException;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.providers.MySearchRecentSuggestionsProvider;
import pl.garvafen.instafetchpro.app.services.SearchService;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import pl.garvafen.instafetchpro.util.ThreadPool;

/**
 * This activity searches for articles. After it gets its query argument, it shows the progress indicator and runs the search in the
 * background.
 */
public class SearchArticles extends ListActivity {

    View queryInfoView;

    TextView queryInfoText;

    /**
     * Executor running the search in the background.
     */
    private ThreadPool searchTask;

    SearchService service;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the views created afterwards use it.
        InstaFetchApplication.applyTheme(this);
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; asking later
        // throws.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        this.setContentView(R.layout.search_articles);

        this.queryInfoView = this.findViewById(R.id.query_to_generic_info);
        this.queryInfoText = (TextView) this.findViewById(R.id.query_to_generic_info_text_view);

        /*
         * Get the task executor.
         */
        if (this.searchTask == null) {
            this.searchTask = ServiceLocator.getThreadPool();
        }

        /*
         * Get the feed service.
         */
        if (this.service == null) {
            this.service = ServiceLocator.getFeedService(this);
        }

        // The launching intent is handled like any later one. A non-search intent or a blank query
        // finishes the activity.
        this.handleSearchIntent(this.getIntent());
    }

    /**
     * Intents of this activity come with query information when the user presses search inside it. This method intercepts that intent and
     * performs the actual search.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        /*
         * Set the new intent as the default intent of this activity. This call is necessary because, if the client calls getIntent() the same
         * intent instance will be returned.
         */
        this.setIntent(intent);
        this.handleSearchIntent(intent);
    }

    /**
     * Dialogs registered under SEARCH_ARTICLES_ID are dismissed before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        /*
         * Close open dialogs on destroy.
         */
        DialogManager.dismissDialogs(this, AppConstants.SEARCH_ARTICLES_ID);

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Populates the menu.
     *
     * @param menu menu to populate
     * @return <code>true</code>
     * @see Activity#onCreateOptionsMenu(Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Id 1 is the only id onOptionsItemSelected accepts; any other id throws.
        final MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_search);
        item.setIcon(android.R.drawable.ic_search_category_default);

        return true;
    }

    /**
     * Handles the selection of the menu items.
     *
     * @see Activity#onOptionsItemSelected(MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case 1: // search selected
                this.onSearchRequested();
                return true;
            default:

                throw new CursorNullException("Unknown menu item id.");
        }
    }

    /**
     * Handles the touch on the selected article.
     */
    @Override
    protected void onListItemClick(final ListView listView, final View view, final int position, final long longId) {

        // The adapter's items are Article objects, and the cast fails for anything else.
        final Article article = (Article) listView.getAdapter().getItem(position);
        IntentLauncher.handleDefaultArticleTouchAction(this, AppConstants.SEARCH_ARTICLES_ID, new LocalArticleSource(article, this));
    }

    /**
     * Handles the given search intent.
     */
    private void handleSearchIntent(final Intent intent) {
        if (!Intent.ACTION_SEARCH.equals(intent.getAction())) {
            this.finish();
        } else {
            String query = intent.getExtras().getString(SearchManager.QUERY);
            if (query != null) {
                // A query such as "  foo " becomes "foo", and that trimmed form is used for the
                // title, the recent suggestions and the search.
                query = query.trim();
            }
            if (query == null || query.length() == 0) {
                this.finish();
            } else {
                // Update the title text view
                final String search_string = this.getString(R.string.ac_title_search_results_template);
                // Every "${query}" in the template is replaced by the trimmed query.
                final String title_header = search_string.replace("${query}", query);
                ActivityUtils.setTitleText(this, title_header);

                if (query != null && query.trim().length() != 0) {
                    MySearchRecentSuggestionsProvider.createSuggestions(this).saveRecentQuery(query, null);
                }

                final ClearSearchResultsRunnable clearSearchResults = new ClearSearchResultsRunnable(this, this);
                // handleSearchIntent runs on the UI thread, so runOnUiThread clears the old
                // results at once, before the new search is queued.
                this.runOnUiThread(clearSearchResults);

                if (query == null || query.length() == 0) {
                    throw new IllegalArgumentException("Argument query can't be null nor empty.");
                }
                // Feedback text and the progress indicator are shown before the search is queued
                // on the executor.
                ActivityUtils.showFeedbackTextResource(this, R.string.feedback_searching_in_progress);
                ActivityUtils.setProgressVisible(this, true);
                this.searchTask.execute(new SearchArticlesRunnable(this, query, this));

            }
        }
    }

}
