/*
 * Lists articles liked by friends in a ListActivity: onCreate looks up its services, shows loading
 * feedback and hands a load task to the thread pool. displayArticles shows either no-data feedback
 * or passes the list to a UI-thread task, and the static adapter helpers read or replace the list
 * adapter. A tap or context menu choice wraps the chosen ArticleLikedByFriend in a new
 * LikedArticleSource and passes it to IntentLauncher to read, listen to or save.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import pl.garvafen.http.HttpClient;
import pl.garvafen.common.CursorNullException;
import pl.garvafen.transcoding.AppInfo;
import pl.garvafen.instafetchpro.am.api.InstapaperService;
import pl.garvafen.instafetchpro.am.domain.ArticleLikedByFriend;
import pl.garvafen.instafetchpro.am.domain.ArticleList;
import pl.garvafen.instafetchpro.app.services.SyncNotifications;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import pl.garvafen.instafetchpro.util.ThreadPool;

public class ViewArticlesLikedByFriends extends ListActivity {
    /**
     * Set in onCreate from android.R.id.list; the adapter helpers return early or fail if they are
     * used before that.
     */
    ListView listView;

    // Data dependencies (retrieved or instantiated in onCreate())
    InstapaperService dataStore;
    /**
     * The loader, HTTP client and app info are created once in onCreate and reused by
     * createArticleDetails.
     */
    private ThreadPool articlesLoader;
    private HttpClient cacheHelper;
    private AppInfo storage;

    static void displayArticles(ViewArticlesLikedByFriends activity, ArticleList articles) {
        // A null list is rejected; an empty list shows no-data feedback and leaves the adapter
        // untouched, while a non-empty list clears the feedback text and hands the list to the UI
        // thread.
        if (articles == null) {
            throw new IllegalArgumentException("articlesLikedByFriends");
        }

        if (articles.size() == 0) {
            ActivityUtils.showFeedbackTextResource(activity, R.string.feedback_no_data_to_display);
        } else {
            ActivityUtils.showFeedbackText(activity, "");
            activity.runOnUiThread(new DeliverArticlesLikedByFriendsTask(activity, articles));
        }
    }

    static ArticlesLikedByFriendsAdapter getArticlesAdapter(ViewArticlesLikedByFriends activity) {
        if (activity.listView != null) {
            ListAdapter adapter = activity.listView.getAdapter();
            // Returns null both when no list view exists and when the adapter is of another type,
            // so callers cannot tell these cases apart.
            if (adapter != null && adapter instanceof ArticlesLikedByFriendsAdapter) {
                return (ArticlesLikedByFriendsAdapter) adapter;
            }
        }
        return null;
    }

    static void setArticlesAdapter(ViewArticlesLikedByFriends activity, ArticleList articles) {
        // The key array and the view id array are parallel: title, domain and likedBy fill the
        // matching row views in that order, so changing one array requires changing the other.
        ArticlesLikedByFriendsAdapter adapter = new ArticlesLikedByFriendsAdapter(activity, articles,
                new String[]{"title", "domain", "likedBy"},
                new int[]{R.id.list_item_article_title, R.id.list_item_article_domain, R.id.list_item_article_liked_by});
        activity.listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        InstaFetchApplication.applyTheme(this);
        super.onCreate(savedInstanceState);

        // Must come before setContentView, as required for window features.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.view_articles_liked_by_friends);

        // Retrieve the list and register for context menu callbacks
        listView = (ListView) ViewArticlesLikedByFriends.this.findViewById(android.R.id.list);
        // Long presses on list rows reach onCreateContextMenu only because of this registration.
        registerForContextMenu(listView);

        // Dependencies
        if (this.dataStore == null) {
            this.dataStore = ServiceLocator.getInstapaperService(this, ServiceLocator.getHttpClient(this));
        }

        if (this.articlesLoader == null) {
            this.articlesLoader = ServiceLocator.getThreadPool();
        }

        if (this.cacheHelper == null) {
            this.cacheHelper = ServiceLocator.getHttpClient(this);
        }

        if (this.storage == null) {
            this.storage = ServiceLocator.getAppInfo(this);
        }

        this.getIntent();
        // On the UI thread runOnUiThread runs at once, so the loading feedback is shown before the
        // load task is queued.
        runOnUiThread(new ShowLoadingFeedbackTask(this, this));

        articlesLoader.execute(new LoadArticlesLikedByFriendsTask(this, this));
    }

    @Override
    protected void onDestroy() {
        DialogManager.dismissDialogs(this, AppConstants.VIEW_ARTICLES_LIKED_BY_FRIENDS);

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The new-articles notification is cancelled each time the screen becomes visible, not
        // only on first creation.
        SyncNotifications.cancelNewArticlesNotification(this);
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

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic);

        // The row is found by list position, and the cast assumes every adapter item is an
        // ArticleLikedByFriend; a null, empty or blank title falls back to the untitled string.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        ListAdapter adapter = this.listView.getAdapter();
        ArticleLikedByFriend article = (ArticleLikedByFriend) adapter.getItem(position);
        String title = article.getTitle();
        if ((title == null) || (title.trim().length() == 0)) {
            title = getString(R.string.article_title_untitled);
        }

        menu.setHeaderTitle(title);
        // Ids 0 to 2 must match the cases in onContextItemSelected.
        menu.add(Menu.NONE, 0, 0, R.string.ctx_menu_read);
        menu.add(Menu.NONE, 1, 1, R.string.ctx_menu_listen);
        menu.add(Menu.NONE, 2, 2, R.string.ctx_menu_save_to_instafetch);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;

        // The row is looked up again from the item's menu info rather than kept from
        // onCreateContextMenu.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = menuInfo.position;
        ListAdapter adapter = this.listView.getAdapter();
        ArticleLikedByFriend article = (ArticleLikedByFriend) adapter.getItem(position);

        switch (item.getItemId()) {
            case 0:
                IntentLauncher.openArticleView(this, createArticleDetails(article));
                break;

            case 1:
                LikedArticleSource source = createArticleDetails(article);
                Integer operation = AppConstants.VIEW_ARTICLES_LIKED_BY_FRIENDS;
                IntentLauncher.openArticleListen(this, source);
                break;

            case 2:
                // Saving passes only the URL and title, with no LikedArticleSource.
                IntentLauncher.shareLink(this, article.getUrl(), article.getTitle());
                break;

            default:
                throw new CursorNullException("Unknown menu item id.");
        }

        return result;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ListAdapter adapter = l.getAdapter();
        ArticleLikedByFriend article = (ArticleLikedByFriend) adapter.getItem(position);

        LikedArticleSource articleEntry = this.createArticleDetails(article);
        // A tap runs whatever default article action IntentLauncher selects for this screen's
        // operation constant.
        IntentLauncher.handleDefaultArticleTouchAction(this, AppConstants.VIEW_ARTICLES_LIKED_BY_FRIENDS, articleEntry);
    }

    /**
     * Each call builds a new source from the shared HTTP client and app info.
     */
    private LikedArticleSource createArticleDetails(ArticleLikedByFriend article) {
        return new LikedArticleSource(article, this, this.cacheHelper, this.storage);
    }
}
