/*
 * Shows the articles of one folder, picked by the "FolderId" intent extra, in a list, and keeps
 * that list in step with sync progress and article changes. onCreate gets its collaborators from
 * ServiceLocator and loads the folder. It registers this activity with the service, the change
 * tracker and the save-to listeners, which onDestroy removes again, and hands article loading to
 * the thread pool. Service and change callbacks first filter by folder id, then post their UI work
 * as runOnUiThread tasks. When selectionMode is set, the options menu swaps sync, search and
 * settings for bulk actions on the checked articles. The context menu acts on one long-pressed
 * article through ArticleActions.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

import pl.garvafen.common.ActivityLaunchException;
import pl.garvafen.common.CursorNullException;
import pl.garvafen.http.HttpClient;
import pl.garvafen.instafetchpro.app.services.ArticleActionError;
import pl.garvafen.instafetchpro.app.services.InstaFetchServiceListener;
import pl.garvafen.instafetchpro.app.services.InstaFetchService;
import pl.garvafen.instafetchpro.app.services.LoginServiceError;
import pl.garvafen.instafetchpro.app.services.ServiceFailure;
import pl.garvafen.instafetchpro.app.services.SyncNotifications;
import pl.garvafen.instafetchpro.error.ChangeTracker;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.FolderRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.error.SettingsStore;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleList;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;
import pl.garvafen.instafetchpro.am.domain.Folder;
import pl.garvafen.instafetchpro.am.domain.FolderList;
import pl.garvafen.instafetchpro.am.domain.SyncStateListener;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DeviceInfo;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.NetworkUtils;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import pl.garvafen.instafetchpro.util.ThreadPool;

/**
 * The adapter made in createListAdapter gets this instance as its selection listener, so
 * onSelectionChanged fires when checks change; onCreate registers the other listener roles.
 */
public class ViewFolder extends ListActivity implements SelectionChangeListener, SaveToInstaFetchListener, SyncStateListener, InstaFetchServiceListener
{
    /**
     * The collaborators below start out null, and onCreate fills each one from ServiceLocator, or
     * builds it, only while it is still null.
     */
    private SettingsStore settingsStore;
    private FolderRepository folderRepository;
    /**
     * Fields left package-private can be read and set by same-package classes, such as the task
     * objects this activity creates with itself as an argument.
     */
    ArticleRepository articleRepository;
    private ThreadPool taskRunner;
    ArticleActions articleActions;
    private HttpClient httpClient;
    /**
     * Stays null when the lookup in onCreate fails. Every callback checks it before comparing ids,
     * and the change callbacks re-read it from the repository to pick up fresh counts.
     */
    Folder folder;
    ListView listView;
    /**
     * Read by onPrepareOptionsMenu to choose between the normal item set and the bulk-action item
     * set.
     */
    boolean selectionMode;
    /**
     * The view with id context_menu_for_checked_articles; selection changes post an
     * AnimateFooterTask for it.
     */
    View footer;

    /**
     * Static, so it is shared by every instance: onResume sets it true and onPause sets it false,
     * and isOpen reports it.
     */
    static boolean resumed;
    public static boolean isOpen()
    {
        return resumed;
    }
    
    /**
     * Screen density scale, copied from the display metrics in onCreate.
     */
    float density;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Applied before super.onCreate, so the theme is in place before any view of this activity
        // is inflated.
        InstaFetchApplication.applyTheme(this);
        super.onCreate(savedInstanceState);
        
        // Android requires window features to be requested before setContentView, so this has to
        // stay above the next statement.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.view_folder);
        listView = (ListView)findViewById(android.R.id.list);
        // Registering the list makes a long press call onCreateContextMenu with an
        // AdapterContextMenuInfo for the pressed row.
        registerForContextMenu(listView);
        
        footer = findViewById(R.id.context_menu_for_checked_articles);

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        density = metrics.density;

        if (settingsStore == null) 
            settingsStore = ServiceLocator.getSettingsStore(this);
        if (folderRepository == null)
            folderRepository = ServiceLocator.getHistoryStore(this);
        if (articleRepository == null)
            articleRepository = ServiceLocator.getContentStore(this);
        if (httpClient == null)
            httpClient = ServiceLocator.getHttpClient(this);
        if (taskRunner == null)
            taskRunner = ServiceLocator.getThreadPool();
        if (articleActions == null)
            articleActions = new ArticleActions(this, AppConstants.VIEW_FOLDER, articleRepository, taskRunner);
        
        // Listen for InstaFetch service events
        InstaFetchService.addListener(this);
        
        // Listen for article changes
        ChangeTracker.getInstance().addListener(this);
        
        // Listen for articles saved to InstaFetch
        SaveToInstaFetch.addListener(this);
        
        // Bundle.getLong returns 0 when the key is absent, and that 0 is then looked up like any
        // other folder id.
        Bundle extras = getIntent().getExtras();
        long viewFolderId = extras.getLong("FolderId"); //Used to determine the folder from which ViewFolder should display articles
        
        // Find the given folder in repository
        try
        {
            // On a RepositoryException the field keeps its previous null value, which the check
            // below treats as a load failure.
            folder = folderRepository.getFolder(viewFolderId);
        }
        catch (RepositoryException exception)
        {
            ErrorLogger.log(this, "Couldn't get folder with id " + viewFolderId + " from the repository.", exception);
        }

        // The listeners were already registered above when this branch finishes the activity;
        // onDestroy removes them again.
        if (folder == null)
        {
            // Notify the user about the internal error and close the activity
            MessageHelper.showMessage(this, R.string.msg_couldnt_load_folder_internal_error);
            ActivityUtils.finishActivity(this);            
        }
        else
        {
            // updateTitle dereferences folder, so it must not run in the failure branch.
            updateTitle(); // Only call this after folder is set
            
            final ViewFolder self = this;
            
            // onCreate runs on the UI thread, where runOnUiThread runs the task at once, so the
            // loading feedback appears before the background load starts.
            self.runOnUiThread(new ShowLoadingFeedbackTask(self, self));

            // Load articles from the local repository and present them in a ListView
            taskRunner.execute(new LoadArticlesFromRepositoryTask(this, this)); 
        }
    }

    @Override
    protected void onDestroy()
    {
        // Undoes the three registrations made in onCreate, in the same order.
        InstaFetchService.removeListener(this);
        ChangeTracker.getInstance().removeListener(this);
        SaveToInstaFetch.removeListener(this);
    
        // Dismisses the dialogs filed under the VIEW_FOLDER tag, the same tag this class passes to
        // DialogManager.showInfoDialog.
        DialogManager.dismissDialogs(this, AppConstants.VIEW_FOLDER); 
        
        super.onDestroy();

    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        // Cancel new articles notification
        SyncNotifications.cancelNewArticlesNotification(this);        

    }
    
    @Override
    protected void onStop()
    {
        super.onStop();

    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        // Cleared before the activity leaves the foreground, so isOpen returns false from here
        // until the next onResume.
        resumed = false;

    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        resumed = true;
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Item ids 1 to 8 are the keys that onPrepareOptionsMenu and onOptionsItemSelected look
        // up. The third argument is the sort order. Star and unstar share order 3, and mark read
        // and mark unread share order 4, because onPrepareOptionsMenu hides one item of each pair.
        MenuItem sync = menu.add(Menu.NONE, 1, 0, R.string.menu_sync);
        sync.setIcon(R.drawable.ic_menu_sync);
        // Sync and search need a loaded folder; settings is always enabled.
        sync.setEnabled(folder != null);

        MenuItem search = menu.add(Menu.NONE, 2, 1, R.string.menu_search);
        search.setIcon(android.R.drawable.ic_search_category_default);
        search.setEnabled(folder != null);
        
        MenuItem settings = menu.add(Menu.NONE, 3, 2, R.string.menu_settings);
        settings.setIcon(R.drawable.ic_menu_preferences);
        
        // Add menu items for selected view
        MenuItem star = menu.add(Menu.NONE, 6, 3, R.string.menu_star);
        star.setIcon(R.drawable.ic_menu_star);
        
        MenuItem unstar = menu.add(Menu.NONE, 7, 3, R.string.menu_unstar);
        unstar.setIcon(R.drawable.ic_menu_unstar);
        
        MenuItem markRead = menu.add(Menu.NONE, 4, 4, R.string.menu_mark_read);
        markRead.setIcon(R.drawable.ic_menu_mark_read);
        
        MenuItem markUnread = menu.add(Menu.NONE, 5, 4, R.string.menu_mark_unread);
        markUnread.setIcon(R.drawable.ic_menu_mark_unread);
        
        MenuItem uncheckAll = menu.add(Menu.NONE, 8, 5, R.string.menu_uncheck_all);
        uncheckAll.setIcon(R.drawable.ic_menu_uncheck_all);
        
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        
        // findItem never returns null here, because onCreateOptionsMenu added all eight ids.
        MenuItem sync = menu.findItem(1);
        MenuItem search = menu.findItem(2);
        MenuItem settings = menu.findItem(3);
        
        MenuItem star = menu.findItem(6);        
        MenuItem unstar = menu.findItem(7);
        MenuItem markRead = menu.findItem(4);
        MenuItem markUnread = menu.findItem(5);
        MenuItem uncheckAll = menu.findItem(8);
        
        // Outside selection mode the three normal items show; inside it the five bulk items show
        // instead.
        sync.setVisible(selectionMode == false);
        search.setVisible(selectionMode == false);
        settings.setVisible(selectionMode == false);
        
        star.setVisible(selectionMode == true);
        unstar.setVisible(selectionMode == true);
        markRead.setVisible(selectionMode == true);
        markUnread.setVisible(selectionMode == true);
        uncheckAll.setVisible(selectionMode == true);
        
        // Sync is also disabled while a service instance is running, so this menu cannot start a
        // second sync over a running one.
        if (selectionMode == false) sync.setEnabled(folder != null && InstaFetchService.isInstanceRunning() == false);
        
        if (selectionMode == true)
        {
            ArticleListAdapter adapter = getArticleAdapter();
            if (adapter != null)
            {
                // The pairs are chosen from the first selected article alone. For example, if that
                // article is read, only "mark unread" shows, even when other checked articles are
                // unread. If it is starred or marked for starring, only "unstar" shows.
                Article article = adapter.getFirstSelectedArticle();
                if (article != null)
                {
                    if (article.getIsRead()) markRead.setVisible(false);
                    else markUnread.setVisible(false);
                    
                    if (article.getIsStarred() || article.getIsMarkedForStarring()) star.setVisible(false);
                    else unstar.setVisible(false);
                }
            }
        }
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) 
    {
        switch (menuItem.getItemId()) 
        {
            case 1:
                // Without an Instapaper user, sync goes through showCredentialsDialog, which shows a dialog
                // at most once per instance.
                if (!Preferences.hasInstapaperUser(this))
                {
                   showCredentialsDialog();
                }
                else
                {
                    // Checks run in order: no connection at all gives the no-network message
                    // first, and only a connected device is tested against the Wi-Fi-only
                    // preference.
                    if (NetworkUtils.isNetworkConnected(this) == false)
                    {
                        MessageHelper.showMessage(this, R.string.msg_couldnt_sync_no_network);
                    }
                    else if (Preferences.isWifiOnlyModeEnabled(this) && !NetworkUtils.isWifiConnected(this))
                    {
                        MessageHelper.showMessage(this, R.string.msg_couldnt_sync_wifi_only_mode_enabled_and_wifi_is_not_available);
                    }
                    else
                    {
                        // folder is non-null here, because onPrepareOptionsMenu leaves this item
                        // disabled while it is null.
                        InstaFetchService.syncFolder(this, folder.getId(), folder.getCustomId(), folder.getName());
                    }
                }
                break;
            case 2:
                SearchHelper.startSearch(this, AppConstants.VIEW_FOLDER);
                break;
            case 3:
                IntentLauncher.openSettings(this);
                break;            
            case 4:
                // Each bulk action works on the adapter's current selection and does nothing while
                // no ArticleListAdapter is attached to the list.
                ArticleListAdapter markReadAdapter = getArticleAdapter();
                if (markReadAdapter != null)
                {
                    List<Article> articles = markReadAdapter.getSelectedArticles();
                    articleActions.markArticlesRead(articles);
                }
                break;
            case 5:
                ArticleListAdapter markUnreadAdapter = getArticleAdapter();
                if (markUnreadAdapter != null)
                {
                    List<Article> articles = markUnreadAdapter.getSelectedArticles();
                    articleActions.markArticlesUnread(articles);
                }
                break;

            case 6:
                ArticleListAdapter starredAdapter = getArticleAdapter();
                if (starredAdapter != null)
                {
                    List<Article> articles = starredAdapter.getSelectedArticles();
                    articleActions.starArticles(articles);
                }
                break;
            case 7:
                ArticleListAdapter unstarredAdapter = getArticleAdapter();
                if (unstarredAdapter != null)
                {
                    List<Article> articles = unstarredAdapter.getSelectedArticles();
                    articleActions.unstarArticles(articles);
                }
                break;
            case 8:
                ArticleListAdapter uncheckAllAdapter = getArticleAdapter();
                if (uncheckAllAdapter != null)
                {
                    // Clears the checks without changing any article.
                    uncheckAllAdapter.clearSelection();
                }                
                break;
            default:
                // Only ids 1 to 8 are created by onCreateOptionsMenu, so any other id ends in this
                // throw.
                throw new CursorNullException("Unknown menu item id.");
        }
        
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic);
        // The cast holds because the menu was registered on a ListView, which supplies an
        // AdapterContextMenuInfo carrying the pressed row's position.
        AdapterView.AdapterContextMenuInfo localMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int position = localMenuInfo.position;
        // The position indexes the adapter's items, which are Article instances.
        Article article = (Article)listView.getAdapter().getItem(position);

        String title = article.getTitle();
        // A null, empty or whitespace-only title falls back to the untitled string, so the header
        // is never blank.
        if (title == null || title.trim().length() == 0)
        {
            title = this.getString(R.string.article_title_untitled); 
        }
            
        menu.setHeaderTitle(title);
        
        // Add options: read, listen, open in browser, share, star, archive, move, delete, mark read/unread, add to Evernote
        menu.add(Menu.NONE, 0, 0, R.string.ctx_menu_read);
        
        // On BlackBerry builds the listen item is never added, so id 1 does not appear there.
        if (!DeviceInfo.isBlackBerryBuild()) menu.add(Menu.NONE, 1, 1, R.string.ctx_menu_listen);
        menu.add(Menu.NONE, 2, 2, R.string.ctx_menu_open_in_browser);
        menu.add(Menu.NONE, 3, 3, R.string.ctx_menu_share);
        
        boolean isStarred = article.getIsStarred();
        boolean isMarkedForStarring = article.getIsMarkedForStarring();
        
        // A queued unstar wins, as in the reader's menu.
        if ((isStarred || isMarkedForStarring) && !article.getIsMarkedForUnstarring())
        {
            menu.add(Menu.NONE, 4, 4, R.string.ctx_menu_unstar);
        }
        else
        {
            menu.add(Menu.NONE, 4, 4, R.string.ctx_menu_star);
        }
        
        MenuItem archive = menu.add(Menu.NONE, 5, 5, R.string.ctx_menu_archive);
        // Archiving is disabled for articles already archived or marked for archival
        archive.setEnabled(!(article.getIsMarkedForArchival() || article.getFolderId() == 3L));

        menu.add(Menu.NONE, 6, 6, R.string.ctx_menu_move);
        
        menu.add(Menu.NONE, 7, 7, R.string.ctx_menu_delete);
        
        // The label offers the opposite of the current read state.
        if (article.getIsRead())
        {
            menu.add(Menu.NONE, 8, 8, R.string.ctx_menu_mark_unread);
        }
        else
        {
            menu.add(Menu.NONE, 8, 8, R.string.ctx_menu_mark_read);
        }

        String evernoteEmail = Preferences.getEvernoteEmail(this);
        MenuItem addToEvernoteMenuItem = menu.add(Menu.NONE, 9, 9, R.string.ctx_menu_add_to_evernote);
        // Stays disabled until an Evernote address is stored in the preferences; a null or empty
        // value disables it.
        addToEvernoteMenuItem.setEnabled(evernoteEmail != null && evernoteEmail.length() > 0);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        // Reads the row position again from the item's menu info, since the article from
        // onCreateContextMenu is not kept.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo();
        int position = menuInfo.position;
        Article selectedArticle = (Article)listView.getAdapter().getItem(position);
        switch (menuItem.getItemId())
        {
            case 0:
                // The article is wrapped in a LocalArticleSource together with this activity
                // before the reader opens it.
                IntentLauncher.openArticleView(this, new LocalArticleSource(selectedArticle, this));
                break;
            case 1:
                Integer defaultAction = AppConstants.VIEW_FOLDER;
                IntentLauncher.openArticleListen(this, new LocalArticleSource(selectedArticle, this));
                break;
            case 2:
                try
                {
                    // openUrl throws ActivityLaunchException when it cannot launch an activity for
                    // the URL, and the user then gets the generic message.
                    IntentLauncher.openUrl(this, selectedArticle.getUrl());
                }
                catch(ActivityLaunchException exception)
                {
                    MessageHelper.showMessage(this, R.string.msg_generic_activity_not_found_error);
                }
                break;
            case 3:
                IntentLauncher.shareArticleUrl(this, selectedArticle.getUrl(), selectedArticle.getTitle());
                break;
            case 4:
                if (selectedArticle == null) throw new IllegalArgumentException("Argument article can't be null.");
                // Uses the same condition as onCreateContextMenu, so the action run matches the
                // star or unstar label the user saw.
                if ((selectedArticle.getIsStarred() || selectedArticle.getIsMarkedForStarring()) && !selectedArticle.getIsMarkedForUnstarring())
                {
                    articleActions.unstarArticle(selectedArticle);
                }
                else
                {
                    articleActions.starArticle(selectedArticle);
                }
                break;
            case 5:
                if (selectedArticle == null) throw new IllegalArgumentException("Argument article can't be null.");
                // Archives through ArticleActions with null as its second argument.
                articleActions.archiveArticle(selectedArticle, null);
                break;                
            case 6:
                if (selectedArticle == null) throw new IllegalArgumentException("Argument article can't be null.");
                // Opens the folder picker for this article; MoveArticleToFolderCallback receives
                // the chosen folder.
                showFolderSelectionDialog(selectedArticle, new MoveArticleToFolderCallback(this, selectedArticle));
                break;
            case 7:
                if (selectedArticle == null) throw new IllegalArgumentException("Argument article can't be null.");
                // The deletion goes through a confirmation step in ArticleActions before anything
                // is removed.
                articleActions.deleteArticleWithConfirmation(selectedArticle, null);
                break;
            case 8:
                if (selectedArticle == null) throw new IllegalArgumentException("Argument article can't be null.");
                if (selectedArticle.getIsRead())
                {
                    articleActions.markArticleUnread(selectedArticle);
                }
                else
                {
                    articleActions.markArticleRead(selectedArticle);
                }
                break;
            case 9:                
                try
                {
                    // A listed article may hold no content. In that case the content is read from
                    // the repository by id; if that read fails, the error is logged and nothing is
                    // sent.
                    String content = selectedArticle.getContent();
                    // Load the content from the repository when it isn't loaded yet
                    if (content == null) 
                    {
                        content = articleRepository.getArticleContent(selectedArticle.getId());
                    }
                    
                    IntentLauncher.addArticleToEvernote(this, selectedArticle.getUrl(), selectedArticle.getTitle(), content);
                }
                catch (RepositoryException exception)
                {
                    ErrorLogger.log(this, "Couldn't get content of the article with id " + selectedArticle.getId() + " from the repository while adding to Evernote.", exception);
                }
                break;
            default:
                throw new CursorNullException("Unknown menu item id.");
        }

        return true;
    }
  
    @Override
    public boolean onSearchRequested()
    {
        return super.onSearchRequested();
    }

    @Override
      protected void onListItemClick(ListView listView, View view, int position, long id) 
      {
        // The adapter's items are Articles, so the row maps straight to the article given to the
        // default touch action.
        Object listItem = listView.getAdapter().getItem(position);
        final Article article = (Article)listItem;
              
        IntentLauncher.handleDefaultArticleTouchAction(this, AppConstants.VIEW_FOLDER, new LocalArticleSource(article, this));
      }
    
    //Events for InstaFetchServiceListener: sync all and folders -------------

    @Override
    public final void onSyncAllStarted()
    {
    }

    /**
     * The all-sync and folder-list callbacks in this section are empty; this activity reacts only
     * to article events for its own folder.
     */
    @Override
    public final void onSyncAllFinished()
    {
    }

    @Override
    public final void onSyncFoldersStarted()
    {
    }

    @Override
    public final void onSyncFoldersSucceeded(FolderList folders)
    {
    }

    @Override
    public final void onSyncFoldersFailed(ServiceFailure failure)
    {
    }
    
    //Events for InstaFetchServiceListener: one folder's articles -----------

    @Override
    public final void onSyncArticlesStarted(long folderId)
    {        
        // Each per-folder callback below first checks that a folder is loaded and that the event's
        // id matches it, so events for other folders are ignored.
        if (folder != null && folder.getId() == folderId)
        {
    
            this.runOnUiThread(new ShowLoadingFeedbackTask(this, this));
        }          
    }

    @Override
    public final void onSyncArticlesFinished(long folderId)
    {
        if (folder != null && folder.getId() == folderId)
        {
    
            // Posted on the UI thread, because service callbacks can arrive on other threads.
            this.runOnUiThread(new RefreshFolderFinishTask(this, this));
        }          
    }

    @Override
    public final void onSyncArticlesHeadersStarted(long folderId)
    {
        if (folder != null && folder.getId() == folderId)
        {
    
            this.runOnUiThread(new ShowFetchingArticlesHeadersTask(this, this));
        }        
    }

    @Override
    public final void onSyncArticlesHeadersSucceeded(long folderId, ArticleList articles)
    {
        // showArticles is called directly here; it posts the adapter work to the UI thread itself.
        if (folder != null && folder.getId() == folderId)
        {
            // Display articles
            showArticles(articles);
        }        
    }

    @Override
    public final void onSyncArticlesHeadersFailed(long folderId, LoginServiceError message)
    {
        if (folder != null && folder.getId() == folderId)
        {
            // Show a toaster containing message
            final ShowFolderSyncFailureTask task = new ShowFolderSyncFailureTask(this, this, message);
            // The service error is handed to ShowFolderSyncFailureTask, which runs on the UI
            // thread.
            this.runOnUiThread(task);
        }          
    }
    
    @Override
    public final void onSyncArticlesCommandsStarted(long folderId)
    {
        if (folder != null && folder.getId() == folderId)
        {
            
            this.runOnUiThread(new ShowSynchronizingTask(this, this));
        }
    }

    @Override
    public final void onSyncArticlesCommandFinished(long folderId, int currentPageNumber, int totalPageCount)
    {
        if (folder != null && folder.getId() == folderId)
        {

            // Fills the progress template. For example, page 2 of 5 replaces "${current}" with "2"
            // and "${total}" with "5".
            String feedback = this.getString(R.string.title_synchronizing_progress).replace("${current}", "" + currentPageNumber).replace("${total}", "" + totalPageCount);
            ActivityUtils.setTitleText(this, feedback);
            ActivityUtils.setProgressVisible(this, true);
        } 
    }

    @Override
    public final void onSyncArticlesCommandsFinished(long folderId)
    {
    }

    @Override
    public final void onSyncArticlesCommandsFailed(long folderId)
    {
    }

    @Override
    public final void onSyncContentsStarted(long folderId, List articles)
    {
        if (folder != null && folder.getId() == folderId)
        {

            // A null article list posts nothing; otherwise MarkArticlesQueuedTask gets the raw
            // list as passed in.
            if (articles != null)
            {
                this.runOnUiThread(new MarkArticlesQueuedTask(this, articles, this));
            }
        }        
    }

    @Override
    public final void onSyncContentsFinished(long folderId)
    {
    }

    @Override
    public final void onSyncContentsFailed(long folderId)
    {
        if (folder != null && folder.getId() == folderId)
        {
        
            // Posts a task that resets the articles marked as queued by onSyncContentsStarted.
            this.runOnUiThread(new ResetQueuedArticlesTask(this));
        }          
    }
  
    @Override
    public final void onSyncArticleContentStarted(long folderId, long articleId, int currentArticleNumber, int totalArticleCount)
    {
        if (folder != null && folder.getId() == folderId)
        {
            
            // The counter title is only set when a total is known; for example, article 3 of 10
            // fills "${current}" with "3" and "${total}" with "10".
            if (totalArticleCount > 0)
            {
                // Show which article is currently fetched
                String title = this.getString(R.string.title_fetching_articles_contents).replace("${current}", "" + currentArticleNumber).replace("${total}", "" + totalArticleCount);
                ActivityUtils.setTitleText(this, title);
            }
    
            // Update the UI
            setArticleSyncState(articleId, ArticleStatus.ContentFetching);
            this.runOnUiThread(new ShowLoadingIndicatorTask(this, this));                    
        }        
    }

    @Override
    public final void onSyncArticleContentSucceeded(long folderId, long articleId, boolean contentStored)
    {
        if (folder != null && folder.getId() == folderId)
        {
    
            // A stored content gives ContentFetched; otherwise the article goes back to
            // HeaderOnly.
            setArticleSyncState(articleId, contentStored ? ArticleStatus.ContentFetched : ArticleStatus.HeaderOnly);
        }        
    }

    @Override
    public final void onSyncArticleContentFailed(long folderId, long articleId, ArticleActionError error)
    {
        if (folder != null && folder.getId() == folderId)
        {
            
            setArticleSyncState(articleId, ArticleStatus.ContentFetchError);
        }
    }
    
    // Externally triggered events for SyncStateListener ------------------------------
    
    @Override
    public final void onFolderChanged(String source, long folderId)
    {
        // -1 means no specific folder and never matches; a match re-reads the folder and its title
        // counts.
        if (folderId != -1L && folder != null && folderId == folder.getId()) 
        {
            reloadFolder();
        }
    }
    
    @Override
    public final void onArticleChanged(String source, long articleId, long folderId)
    {
        // Goes on when the displayed folder is 2 or 3, whatever the article's folder, or when it
        // is the article's own folder. For example, a change to an article in folder 5 is handled
        // while folder 2 is shown, but not while folder 7 is shown.
        if (articleId != -1L && folderId != -1L && folder != null && ((folder != null && folder.getId() == 2L) || (folder != null && folder.getId() == 3L) || folder.getId() == folderId))
        {
            try
            {
                // Re-reads the displayed folder for fresh counts before the article is examined.
                folder = folderRepository.getFolder(folder.getId());

                if (articleId != -1L && folderId != -1L)
                {
                    if (listView != null)
                    {
                                            
                        reloadFolder();
                            
                        // Only articles already in the list are updated or removed; one that newly
                        // qualifies for this folder is not added by this path.
                        Article localArticle = findArticle(articleId);
                        if (localArticle != null)
                        {
                            try
                            {
                                // The stored content is fetched only when the listed instance has
                                // none.
                                boolean withContent = localArticle.getContent() == null;
                                Article article = articleRepository.getArticle(localArticle.getId(), withContent);
                                
                                long currentFolderId = folder.getId();
                                
                                // Set to true when the article no longer belongs in the current folder
                                boolean wasArticleUpdatedInAnotherFolder = false;                                    
    
                                // Remove the article because it is marked for deletion or deleted
                                wasArticleUpdatedInAnotherFolder = wasArticleUpdatedInAnotherFolder || article.getIsDeleted();
                                wasArticleUpdatedInAnotherFolder = wasArticleUpdatedInAnotherFolder || article.getIsMarkedForDeletion();
                                
                                // Remove the article if it was marked for move to another folder
                                long folderArticleIsMarkedForMovingTo = article.getFolderArticleIsMarkedForMovingTo();
                                // A pending move to another folder removes the article. For
                                // example, viewing folder 7, a move mark to folder 9 removes it,
                                // while in folder 2 move marks are ignored.
                                if (folderArticleIsMarkedForMovingTo > 0 && folderArticleIsMarkedForMovingTo != currentFolderId && currentFolderId != 2L) wasArticleUpdatedInAnotherFolder = true;
                                
                                if (!wasArticleUpdatedInAnotherFolder)
                                {
                                    // In case current folder is the article's folder make sure the article is not archived and not marked for archival
                                    if (article.getFolderId() == currentFolderId) 
                                    {
                                        if (currentFolderId != 3L && (article.isArchived() || article.getIsMarkedForArchival())) wasArticleUpdatedInAnotherFolder = true;
                                    }
                                    else if (currentFolderId == 2L 
                                        && (article.getIsMarkedForUnstarring() || (!article.getIsStarred() && !article.getIsMarkedForStarring())))
                                    {
                                        wasArticleUpdatedInAnotherFolder = true;
                                    }
                                    else if (
                                        (currentFolderId == 3L && (article.getIsMarkedForArchival() == false && article.getFolderId() != 3L))
                                        ||
                                        (currentFolderId != 3L && currentFolderId != 2L && (article.getIsMarkedForArchival() || article.getFolderId() == 3L))
                                        )
                                    {
                                        wasArticleUpdatedInAnotherFolder = true;
                                    }
                                }
                                
                                // The article is either removed or refreshed in place. copyTo
                                // writes into the instance the adapter already holds, so that
                                // instance stays in the list. The adapter is changed on the UI
                                // thread, because this callback can come from elsewhere.
                                final boolean remove = wasArticleUpdatedInAnotherFolder;
                                // Final copies let the anonymous Runnable capture the decision and
                                // both article instances.
                                final Article updatedArticle = article;
                                final Article listedArticle = localArticle;
                                this.runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        if (remove)
                                        {
                                            // Remove the article from the adapter
                                            ArticleListAdapter articleAdapter = getArticleAdapter();
                                            if (articleAdapter != null)
                                            {
                                                articleAdapter.removeArticle(listedArticle);
                                            }
                                        }
                                        else
                                        {
                                            // Update the article instance in the adapter with the content from the database
                                            updatedArticle.copyTo(listedArticle);
                                        }
                                        // Called on the UI thread, where refreshArticleList's
                                        // runOnUiThread runs RefreshArticleListTask at once.
                                        refreshArticleList();
                                    }
                                });
                            }
                            catch (RepositoryException exception)
                            {
                                ErrorLogger.log(this, "Internal error while updating existing article in the list view.", exception);
                            }
                        }
                    }
                }
            }
            catch (RepositoryException exception)
            {
                ErrorLogger.log(this, "Couldn't get folder with id " + folderId + " from the repository.", exception);
            }
        }
    }

    @Override
    public final void onArticleSaved(long articleId)
    {
        // Only runs while the displayed folder has id 1; -1 means no article.
        if (articleId != -1L && folder != null && folder.getId() == 1L) 
        {
            if (articleId != -1L && listView != null && folder != null)
            {
                         
                reloadFolder();
                
                try
                {
                    // Loads the saved article with its content.
                    Article article = articleRepository.getArticle(articleId, true);

                    // Only an article stored in the displayed folder is added to the list.
                    if (article.getFolderId() == folder.getId())
                    {
                        this.runOnUiThread(new AddArticleToFolderTask(this, article));
                    }
                }
                catch (RepositoryException exception)
                {
                    ErrorLogger.log(this, "Internal error while adding newly added article to the list view.", exception);
                }
            }
        }             
    }

    @Override
    public final void onSelectionChanged()
    {
        // Called through the selection listener set in createListAdapter; the footer animation is
        // posted to the UI thread.
        this.runOnUiThread(new AnimateFooterTask(this));      
    }
    
    // Click Handlers -----------------------------------------------------
    
    public void onGoProButtonClick(View view)
    {
        // A failed launch of the app store shows the generic activity-not-found message.
        try
        {
            IntentLauncher.openAppStore(this);
        }
        catch(ActivityLaunchException exception)
        {
            MessageHelper.showMessage(this, R.string.msg_generic_activity_not_found_error);
        }
    }
    
    public void onArchiveButtonClick(View view)
    {
        // Archives every checked article; does nothing while no ArticleListAdapter is attached.
        ArticleListAdapter archiveAdapter = getArticleAdapter();
        if (archiveAdapter != null)
        {
            List<Article> articles = archiveAdapter.getSelectedArticles();
            articleActions.archiveArticles(articles);
        }
    }
    
    public void onMoveButtonClick(View view)
    {
        ArticleListAdapter moveAdapter = getArticleAdapter();
        if (moveAdapter != null)
        {
            // With an empty selection no dialog is shown. The first article only seeds the picker,
            // and MoveArticlesToFolderCallback moves the whole list.
            List<Article> articles = moveAdapter.getSelectedArticles();
            if (articles == null) throw new IllegalArgumentException("Argument articles can't be null.");
            if (articles.isEmpty() == false)
            {
                showFolderSelectionDialog(articles.get(0), new MoveArticlesToFolderCallback(this, articles));
            }
        }
    }
    
    public void onDeleteButtonClick(View view)
    {
        ArticleListAdapter deleteAdapter = getArticleAdapter();
        if (deleteAdapter != null)
        {
            List<Article> articles = deleteAdapter.getSelectedArticles();
            // ArticleActions asks for confirmation before deleting the checked articles.
            articleActions.deleteArticlesWithConfirmation(articles);
        }
    }
    
    // Private Methods -------------------------------------------------------
    
    final void showArticles(ArticleList articles)
    {
        // An empty list shows the no-data feedback and attaches no adapter. A non-empty one clears
        // the feedback text and posts DeliverFolderArticlesTask to show the articles.
        if (articles == null) throw new IllegalArgumentException("articles");
        if (articles.size() == 0)
        {
            ActivityUtils.showFeedbackTextResource(this, R.string.feedback_no_data_to_display);
        }
        else
        {
            ActivityUtils.showFeedbackText(this, "");

            this.runOnUiThread(new DeliverFolderArticlesTask(this, articles));
        }
    }

    // Creates the list adapter for the given articles and attaches it to the list view
    final void createListAdapter(ArticleList articles)
    {
        // Binds each article's "title" and "domain" to the two row views. Registering this
        // activity as selection listener is what makes onSelectionChanged fire.
        ArticleListAdapter adapter = new ArticleListAdapter(this, articles, false, new String[] { "title", "domain" }, new int[] { R.id.list_item_article_title, R.id.list_item_article_domain });
        adapter.setSelectionListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Both fields belong to the instance, so each new ViewFolder starts with the flag cleared.
     */
    final Object lock = new Object();
    boolean credentialsDialogShown;
    final void showCredentialsDialog()
    {
        // The flag is checked and set under the lock, so concurrent calls show the dialog only
        // once, until its OK button clears the flag (FolderCredentialsDialogOkListener).
        synchronized(lock)
        {
            if (credentialsDialogShown == false)
            {
                DialogManager.showInfoDialog(this, AppConstants.VIEW_FOLDER, new FolderCredentialsDialogOkListener(this));
                credentialsDialogShown = true;
            }
        }
    }

    /**
     * Returns null when no ArticleListAdapter is attached or no listed article has the id.
     */
    final Article findArticle(long articleId)
    {
        Article foundArticle = null;
        
        ArticleListAdapter searchAdapter = getArticleAdapter();
        if (searchAdapter != null)
        {
            foundArticle = searchAdapter.getArticleById(articleId);
        }
        
        return foundArticle;
    }

    final void refreshArticleList()
    {
        // Does nothing before the list view exists; otherwise RefreshArticleListTask is posted to
        // the UI thread.
        if (listView != null) this.runOnUiThread(new RefreshArticleListTask(this));
    }
    
    private void setArticleSyncState(long articleId, ArticleStatus contentFetching)
    {
        // Used for every status, not only ContentFetching; the change is posted to the UI thread
        // as an UpdateArticleStatusTask.
        this.runOnUiThread(new UpdateArticleStatusTask(this, articleId, contentFetching));
    }
    
    final void updateTitle()
    {
        // Fills the title template from the loaded folder, so folder must be non-null. For
        // example, 4 unread of 12 articles put "4" in "${unreadArticlesCount}" and "12" in
        // "${articlesCount}".
        String viewFolderStatusText = this.getString(R.string.ac_title_view_folder).replace("${folderName}", folder.getLocalizedName(this)).replace("${unreadArticlesCount}", "" + folder.getUnreadArticlesCount()).replace("${articlesCount}", "" + folder.getTotalArticlesCount());
        ActivityUtils.setTitleText(this, viewFolderStatusText);
    }

    private void showFolderSelectionDialog(Article article, FolderChosenCallback callback)
    {
        try
        {
            // Building or showing the picker can throw RepositoryException; then the error is
            // logged and no dialog appears. ResolveFolderIdTask gets the dialog and the callback
            // for the chosen folder.
            MoveToFolderDialog targetSelectionDialog = new MoveToFolderDialog(this, article);
            targetSelectionDialog.showFolderPicker(new ResolveFolderIdTask(this, targetSelectionDialog, callback));                   
        }
        catch(RepositoryException exception)
        {
            ErrorLogger.log(this, "Couldn't display target folder selection dialog due to a repository error.", exception);
        }
    }
    
    final ArticleListAdapter getArticleAdapter() 
    {
        ArticleListAdapter adapter = null;
        
        // Returns null while there is no list view or its adapter is not an ArticleListAdapter, as
        // before createListAdapter has run. Callers treat null as nothing to act on.
        if (listView != null)
        {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter != null && listAdapter instanceof ArticleListAdapter)
            {
                adapter = (ArticleListAdapter)listAdapter;
            }
        }
        
        return adapter;
    }
    
    private void reloadFolder()
    {
        if (folder != null)
        {
            try
            {
                // Re-reads the folder so that the title counts are current; on failure the old
                // folder object is kept.
                folder = this.folderRepository.getFolder(folder.getId());
                
                // While a service instance runs, the title keeps the progress text set by the sync
                // callbacks.
                if (InstaFetchService.isInstanceRunning() == false)
                {
                    updateTitle();
                }
            }
            catch (RepositoryException exception)
            {
                ErrorLogger.log(this, "Couldn't get folder with id " + folder.getId() + " from the repository.", exception);
            }
        }
    }
}
