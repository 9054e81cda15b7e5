/*
 * Main list screen of the app, shown only once an Instapaper user is stored; otherwise it finishes
 * and opens WelcomeScreen. onCreate wires in the repositories and thread pool, may start a license
 * check, and registers the activity with InstaFetchService and ChangeTracker. Those callbacks
 * drive the title bar text and progress spinner during sync, and refresh folder rows in place.
 * Slow loads run on taskQueue, and their results come back through runOnUiThread tasks. Menus and
 * list clicks check credentials and network state before starting a sync or opening a folder.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Date;
import java.util.List;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.ServerManagedPolicy;

import pl.garvafen.common.ActivityLaunchException;
import pl.garvafen.common.UnexpectedValueException;
import pl.garvafen.util.DateUtils;
import pl.garvafen.instafetchpro.am.broadcastreceivers.OnSyncAlarmBroadcastReceiver;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleList;
import pl.garvafen.instafetchpro.am.domain.Folder;
import pl.garvafen.instafetchpro.am.domain.FolderList;
import pl.garvafen.instafetchpro.am.domain.SyncStateListener;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.ChangeTracker;
import pl.garvafen.instafetchpro.error.FolderRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.error.SettingsStore;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.app.services.ArticleActionError;
import pl.garvafen.instafetchpro.app.services.InstaFetchServiceListener;
import pl.garvafen.instafetchpro.app.services.InstaFetchService;
import pl.garvafen.instafetchpro.app.services.LoginServiceError;
import pl.garvafen.instafetchpro.app.services.ServiceFailure;
import pl.garvafen.instafetchpro.app.services.SyncNotifications;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DeviceInfo;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.NetworkUtils;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import pl.garvafen.instafetchpro.util.ThreadPool;

/**
 * Acts as both sync-state and service listener. Its callbacks update the title and progress
 * through ActivityUtils and schedule UI work with runOnUiThread, so they can be delivered from
 * outside the UI thread.
 */
public class Dashboard extends ListActivity implements SyncStateListener, InstaFetchServiceListener {
   

    /**
     * Options-menu item ids. They share numeric values with the context-menu ids below, which is
     * fine because the two menus are handled by separate callbacks.
     */
    private static final int MENU_SYNC_ALL = 1;

    private static final int MENU_SEARCH = 2;

    private static final int MENU_SETTINGS = 3;

    /**
     * Context-menu ids. The folder-sync item comes from a long press on the folder list, and the
     * read and listen items from a long press on the last-read article view.
     */
    private static final int CTX_MENU_FOLDER_SYNC_ID = 1;

    private static final int CTX_MENU_ARTICLE_READ_ID = 2;

    private static final int CTX_MENU_ARTICLE_LISTEN_ID = 3;

    ListView folderList;

    /**
     * Long-press target for the last-read article; its context menu acts on selectedArticle.
     */
    View lastReadArticleView;

    /**
     * -1 means no folder title is cached; see onSyncArticlesCommandsStarted and onSyncArticlesCommandFinished.
     */
    private long syncingFolderId = -1;

    /**
     * Localized title of the folder in syncingFolderId; both are reset together when a folder's
     * article commands finish or fail.
     */
    private String syncingFolderTitle;

    /**
     * Guarded by credentialsDialogLock; once true, showCredentialsDialog does nothing.
     */
    boolean credentialsDialogShown;

    final Object credentialsDialogLock = new Object();

    /**
     * Static, so isOpen can be asked without an instance; true between onResume and onPause of
     * whichever Dashboard ran them last.
     */
    static boolean isActive;

    SettingsStore settingsStore;

    FolderRepository folderRepository;

    ArticleRepository articleRepository;

    ThreadPool taskQueue;

	private LicenseChecker licenseChecker;

	/**
	 * Created with the activity, so it posts to the main thread's looper; used for the delayed
	 * start of a sync.
	 */
	private Handler uiHandler = new Handler();

	/**
	 * Null until the last-read article has been loaded; the article context menu only adds items
	 * when it is set.
	 */
	Article selectedArticle;

    public static boolean isOpen() {
        return isActive;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	InstaFetchApplication.applyTheme(this);
        super.onCreate(savedInstanceState);
        // With no stored user, redirectIfNotSetUp finishes the activity and the whole setup below
        // is skipped, including listener registration.
        if (!redirectIfNotSetUp()) {
            // Only fills fields that are still null, so values assigned before onCreate are kept
            // rather than replaced from ServiceLocator.
            if (settingsStore == null) {
                settingsStore = ServiceLocator.getSettingsStore(this);
            }
            if (folderRepository == null) {
                folderRepository = ServiceLocator.getHistoryStore(this);
            }
            if (articleRepository == null) {
                articleRepository = ServiceLocator.getContentStore(this);
            }
            if (taskQueue == null) {
                taskQueue = ServiceLocator.getThreadPool();
            }

            // Window features must be requested before setContentView, otherwise Android throws.
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            setContentView(R.layout.dashboard);
            folderList = (ListView) findViewById(android.R.id.list);
            lastReadArticleView = findViewById(R.id.last_read_article);
            // Both the list and the single last-read view get context menus; onCreateContextMenu
            // tells them apart by which view was pressed.
            registerForContextMenu(folderList);
            registerForContextMenu(lastReadArticleView);

            // getInstallDate stores today's date on first run, so the license check is skipped on
            // the install day (zero days apart) and runs on every later create.
            Date installDate = getInstallDate();
            boolean shouldCheckLicense = false;
            if (installDate != null) {
                int daysSinceInstalled = DateUtils.daysBetween(new Date(),
                        installDate);
                shouldCheckLicense = daysSinceInstalled != 0;
            }
            if (shouldCheckLicense) {
                // Releases any earlier checker before a new one replaces it.
                if (licenseChecker != null) {
                	licenseChecker.onDestroy();
                }
                
                // The policy's stored license data is tied to this package name and the device's
                // ANDROID_ID.
                String deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
                ServerManagedPolicy policy = new ServerManagedPolicy(
                		this,
                		new AESObfuscator(
                			AppConstants.encodedBytes, 
                			getPackageName(),
                			deviceId));
                
                String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";
                licenseChecker = new LicenseChecker(this, policy, base64EncodedPublicKey);
                
                LicenseCheckCallback callback = new LicenseCheckCallback(this);
                licenseChecker.checkAccess(callback);
            }

            // Registered here and removed in onDestroy; the callbacks keep arriving while the
            // activity is stopped.
            InstaFetchService.addListener(this);
            ChangeTracker.getInstance().addListener(this);

            if (Preferences.isAutoSyncEnabled(this)) {
                OnSyncAlarmBroadcastReceiver.schedule(this);
            } 

            // Loading feedback is queued for the UI thread before the folder load starts on the
            // thread pool.
            runOnUiThread(new ShowLoadingFeedbackTask(this, this));
            taskQueue.execute(new LoadFoldersTask(this, this));
            // Runs on the UI thread during onCreate; the dialog itself is posted through
            // runOnUiThread.
            showReleaseNotesIfUpdated();
            // An automatic sync is only scheduled when a network is connected and, if Wi-Fi-only
            // mode is on, Wi-Fi is connected; it then starts 5000 ms later through uiHandler.
            if (!NetworkUtils.isNetworkConnected(this) ||
                    (Preferences.isWifiOnlyModeEnabled(this) && !NetworkUtils
                            .isWifiConnected(this))) {
            } else {
                uiHandler.postDelayed(new StartSyncTask(this, this), 5000L);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (licenseChecker != null) {
            licenseChecker.onDestroy();
        }
        
        InstaFetchService.removeListener(this);
        ChangeTracker.getInstance().removeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!redirectIfNotSetUp()) {
            // Each time the screen becomes visible, the new-articles notification is cancelled and
            // the last-read article is reloaded, since it may have changed while the screen was
            // hidden.
            SyncNotifications.cancelNewArticlesNotification(this);
            reloadLastReadArticle();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isActive tracks foreground state only, as pause and resume bracket user interaction.
        isActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    /**
     * Items are added unconditionally; enabled state is set in onPrepareOptionsMenu each time the
     * menu opens.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem syncAllMenuItem = menu.add(0, MENU_SYNC_ALL, 0, R.string.menu_sync_all);
        syncAllMenuItem.setIcon(R.drawable.ic_menu_sync_all);
        MenuItem searchMenuItem = menu.add(0, MENU_SEARCH, 1, R.string.menu_search);
        searchMenuItem.setIcon(android.R.drawable.ic_search_category_default);
        MenuItem settingsMenuItem = menu.add(0, MENU_SETTINGS, 2, R.string.menu_settings);
        settingsMenuItem.setIcon(R.drawable.ic_menu_preferences);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(MENU_SYNC_ALL);
        // Sync-all is greyed out while any InstaFetchService instance is running, which stops a
        // second sync from being requested.
        menuItem.setEnabled(!InstaFetchService.isInstanceRunning());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Checks run in order: stored user, then any network, then Wi-Fi when Wi-Fi-only mode
            // is on; only when all pass is a full sync started.
            case MENU_SYNC_ALL:
                if (!Preferences.hasInstapaperUser(this)) {
                    showCredentialsDialog();
                } else {
                    if (!NetworkUtils.isNetworkConnected(this)) {
                        MessageHelper.showMessage(this, R.string.msg_couldnt_sync_no_network);
                    } else if (Preferences.isWifiOnlyModeEnabled(this) && !NetworkUtils
                            .isWifiConnected(this)) {
                        MessageHelper.showMessage(this, R.string.msg_couldnt_sync_wifi_only_mode_enabled_and_wifi_is_not_available);
                    } else {
                        InstaFetchService.syncAll(this);
                    }
                }
                break;
            case MENU_SEARCH:
                SearchHelper.startSearch(this, AppConstants.UNSPECIFIED);
                break;
            case MENU_SETTINGS:
                IntentLauncher.openSettings(this);
                break;
            default:
                // Only the three ids added in onCreateOptionsMenu are expected; anything else
                // throws.
                throw new UnexpectedValueException("Unknown menu item id.");
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderIcon(R.drawable.ic_dialog_menu_generic);

        // The last-read view shows read, plus listen except on BlackBerry builds, and only when an
        // article is loaded; if none is loaded the menu has a header icon only.
        if (v == lastReadArticleView) {
        	if (selectedArticle != null) {
				menu.setHeaderTitle(selectedArticle.getTitle());
	            MenuItem readItem = menu.add(0, CTX_MENU_ARTICLE_READ_ID, 0, R.string.ctx_menu_read);
	            if (!DeviceInfo.isBlackBerryBuild()) {
	                MenuItem listenItem = menu.add(0, CTX_MENU_ARTICLE_LISTEN_ID, 1, R.string.ctx_menu_listen);
	            }
        	}
        } else {
            // Any other view is the folder list, whose context menus carry an
            // AdapterContextMenuInfo with the pressed row position.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            ListAdapter folderListAdapter = folderList.getAdapter();
            int position = info.position;
            Folder folder = (Folder) folderListAdapter.getItem(position);
            menu.setHeaderTitle(folder.getLocalizedName(Dashboard.this));

            MenuItem syncFolderItem = menu.add(0, CTX_MENU_FOLDER_SYNC_ID, 0, R.string.ctx_menu_sync_folder);
            // Disabled while the service runs, matching the sync-all rule in onPrepareOptionsMenu.
            syncFolderItem.setEnabled(!InstaFetchService.isInstanceRunning());
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();

        ContextMenu.ContextMenuInfo info = menuItem.getMenuInfo();
        // Long presses on the folder list carry adapter info; the last-read view is a plain View,
        // whose menu info is null, so it falls through to the article branch.
        if (info != null && info instanceof AdapterView.AdapterContextMenuInfo) {
            int position = ((AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo()).position;
            ListAdapter folderListAdapter = folderList.getAdapter();
            Folder folder = (Folder) folderListAdapter.getItem(position);

            switch (itemId) {
                case CTX_MENU_FOLDER_SYNC_ID:
                    // Folder id -2 cannot be synced and only gets a message; other folders go
                    // through the same credential and network checks as sync-all.
                    if (folder.getId() == -2L) {
                        MessageHelper.showMessage(this, R.string.msg_liked_by_friends_folder_cant_be_synced);
                    } else {
                        if (!Preferences.hasInstapaperUser(this)) {
                            showCredentialsDialog();
                        } else {
                            if (!NetworkUtils.isNetworkConnected(this)) {
                                MessageHelper.showMessage(this, R.string.msg_couldnt_sync_no_network);
                            } else if (Preferences.isWifiOnlyModeEnabled(this) && !NetworkUtils
                                    .isWifiConnected(this)) {
                                MessageHelper.showMessage(this, R.string.msg_couldnt_sync_wifi_only_mode_enabled_and_wifi_is_not_available);
                            } else {
                                // The service is given the folder's id, custom id and name.
                                InstaFetchService.syncFolder(this, folder
                                        .getId(), folder.getCustomId(), folder.getName());
                            }
                        }
                    }
                    break;
                default:
                    throw new UnexpectedValueException("Unknown menu item id.");
            }
        } else {
            switch (itemId) {
                case CTX_MENU_ARTICLE_READ_ID:
                    // Both article actions wrap selectedArticle; they are reachable only when the
                    // context menu added them, which required it to be non-null.
                    IntentLauncher.openArticleView(this, new LocalArticleSource(selectedArticle, this));
                    break;
                case CTX_MENU_ARTICLE_LISTEN_ID:
                    Integer state = AppConstants.UNSPECIFIED;
                    IntentLauncher.openArticleListen(this, new LocalArticleSource(selectedArticle, this));
                    break;
                default:
                    throw new UnexpectedValueException("Unknown menu item id.");
            }
        }
        return true;
    }

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ListAdapter folderListAdapter = l.getAdapter();
        Folder folder = (Folder) folderListAdapter.getItem(position);

        long folderId = folder.getId();
        // Folders are told apart by their custom id. Two special ids need a network and open a
        // separate screen or a web page; any other folder opens its own folder activity by id.
        if ("__IF_LIKED_BY_FRIENDS".equals(folder.getCustomId())) {
            if (!NetworkUtils.isNetworkConnected(this)) {
                MessageHelper.showMessage(this, R.string.msg_cant_do_because_network_is_not_available);
            } else {
                Intent articlesLikedByFriendsIntent = new Intent(this, ViewArticlesLikedByFriends.class);
                startActivity(articlesLikedByFriendsIntent);
            }
        } else if ("__IF_RECOMMENDED".equals(folder.getCustomId())) {
            if (!NetworkUtils.isNetworkConnected(this)) {
                MessageHelper.showMessage(this, R.string.msg_cant_do_because_network_is_not_available);
            } else {
                try {
                    IntentLauncher.openUrl(this, "http://www.metareads.com/");
                } catch (ActivityLaunchException e) {
                    MessageHelper.showMessage(this, R.string.msg_generic_activity_not_found_error);
                }
            }
        } else {
            Intent folderActivityIntent = IntentLauncher.createFolderIntent(this, folderId);
            startActivity(folderActivityIntent);
        }
    }

    /**
     * Sets the progress indicator in the title bar visible.
     */
    @Override
    public final void onSyncAllStarted() {
        ActivityUtils.setProgressVisible(this, true);
    }

    @Override
    public final void onSyncAllFinished() {
        // End of a full sync restores the plain dashboard title; the per-step callbacks below
        // leave the title alone while isSyncingAll is true.
        ActivityUtils.setTitleResource(this, R.string.ac_title_dashboard);
        ActivityUtils.setProgressVisible(this, false);
    }

    @Override
    public final void onSyncFoldersStarted() {
        ActivityUtils.setTitleResource(this, R.string.title_fetching_folders);
        ActivityUtils.setProgressVisible(this, true);
    }

    @Override
    public final void onSyncFoldersSucceeded(FolderList folders) {

        // Rebinds the list with the fresh folders before the title and progress are reset.
        showFolders(folders);

        // During a full sync the title and progress belong to the overall run, and
        // onSyncAllFinished resets them.
        if (!InstaFetchService.isSyncingAll()) {
            ActivityUtils.setTitleResource(this, R.string.ac_title_dashboard);
            ActivityUtils.setProgressVisible(this, false);
        }
    }

    @Override
    public final void onSyncFoldersFailed(ServiceFailure failure) {

        if (!InstaFetchService.isSyncingAll()) {
            ActivityUtils.setTitleResource(this, R.string.ac_title_dashboard);
            ActivityUtils.setProgressVisible(this, false);
        }

        // The failure is reported whether or not a full sync is running; only the title reset
        // depends on it.
        runOnUiThread(new ShowSyncFailureTask(this, failure, this));
    }

    @Override
    public final void onSyncArticlesStarted(long folderId) {
        try {
            // The title template's ${folderName} is filled with the folder's localized name; a
            // repository failure is logged and leaves the title unchanged.
            Folder folder = folderRepository.getFolder(folderId);
            String title = getString(R.string.title_synchronizing_folder).replace("${folderName}",
                    folder.getLocalizedName(this));
            ActivityUtils.setTitleText(this, title);
            ActivityUtils.setProgressVisible(this, true);
        } catch (RepositoryException e) {
            ErrorLogger.log(this, "Internal error while trying to display sync folder title in Dashboard.onSyncArticlesStarted().", e);
        }
    }

    @Override
    public final void onSyncArticlesFinished(long folderId) {

        // Re-copies this folder and the fixed folders from the repository into the adapter, then
        // reloads the last-read article, which the sync may have changed.
        refreshFolder(folderId);
        reloadLastReadArticle();

        if (!InstaFetchService.isSyncingAll()) {
            ActivityUtils.setTitleResource(this, R.string.ac_title_dashboard);
            ActivityUtils.setProgressVisible(this, false);
        }
    }

    @Override
    public final void onSyncArticlesHeadersStarted(long folderId) {
        // Only the spinner is turned on; the title set by the surrounding steps is kept.
        ActivityUtils.setProgressVisible(this, true);
    }

    @Override
    public final void onSyncArticlesHeadersSucceeded(long folderId, ArticleList articleList) {
    }

    @Override
    public final void onSyncArticlesHeadersFailed(long folderId, LoginServiceError failure) {

        if (!InstaFetchService.isSyncingAll()) {
            ActivityUtils.setTitleResource(this, R.string.ac_title_dashboard);
            ActivityUtils.setProgressVisible(this, false);
        }

        // Failure display is posted to the UI thread like the other failure callbacks.
        runOnUiThread(new ShowHeadersSyncFailureTask(this, failure, this));
    }

    @Override
    public final void onSyncContentsFinished(long folderId) {
    }

    @Override
    public final void onSyncContentsFailed(long folderId) {
    }

    /**
     * Caches the folder id and localized title when a folder's article commands start, so onSyncArticlesCommandFinished
     * can build its title without a repository lookup on every page.
     */
    @Override
    public final void onSyncArticlesCommandsStarted(long folderId) {
        try {
            Folder folder = folderRepository.getFolder(folderId);
            // The id and title are stored only after the lookup succeeds, so a failed lookup
            // leaves the cache empty and the per-page callback retries it.
            syncingFolderId = folderId;
            syncingFolderTitle = folder.getLocalizedName(this);
        } catch (RepositoryException e) {
            ErrorLogger.log(this,
                    "Internal error while trying to get folder title in Dashboard.onSyncArticlesCommandsStarted().", e);
        }
        ActivityUtils.setProgressVisible(this, true);
    }

    @Override
    public final void onSyncArticlesCommandFinished(long folderId, int current, int total) {
        try {
            // A syncingFolderId of -1 or a null title means nothing is cached, for example when
            // onSyncArticlesCommandFinished arrives without a preceding onSyncArticlesCommandsStarted. The title is then looked up once
            // here.
            if (syncingFolderId == -1 || syncingFolderTitle == null) {
                // On a cache miss the folder is looked up once and cached. Later calls with the
                // cache filled reuse it without checking folderId.
                Folder folder = folderRepository.getFolder(folderId);
                syncingFolderId = folderId;
                syncingFolderTitle = folder.getLocalizedName(this);
            }

            // Update progress counter in sync folder title bar.
            String title = getString(R.string.title_synchronizing_folder_progress)
                    .replace("${folderName}", syncingFolderTitle)
                    .replace("${current}", "" + current)
                    .replace("${total}", "" + total);
            ActivityUtils.setTitleText(this, title);
            ActivityUtils.setProgressVisible(this, true);
        } catch (RepositoryException e) {
            ErrorLogger.log(this, "Internal error while trying to display sync folder title in Dashboard.onSyncArticlesCommandFinished().", e);
        }
    }

    @Override
    public final void onSyncArticlesCommandsFinished(long folderId) {
        // Clears the title cache so the next folder's commands look up their own title.
        syncingFolderId = -1;
        syncingFolderTitle = null;
    }

    @Override
    public final void onSyncArticlesCommandsFailed(long folderId) {
        syncingFolderId = -1;
        syncingFolderTitle = null;
    }

    @Override
    public final void onSyncContentsStarted(long folderId, List articles) {
        ActivityUtils.setProgressVisible(this, true);
    }

    @Override
    public final void onSyncArticleContentStarted(long folderId, long articleId, int current, int total) {
        // With total 0 the counter title is skipped, though the spinner is still turned on.
        if (total > 0) {
            String title = getString(R.string.title_fetching_articles_contents)
                    .replace("${current}", "" + current)
                    .replace("${total}", "" + total);
            ActivityUtils.setTitleText(this, title);
        }
        ActivityUtils.setProgressVisible(this, true);
    }

    @Override
    public final void onSyncArticleContentSucceeded(long folderId, long articleId, boolean contentStored) {
    }

    @Override
    public final void onSyncArticleContentFailed(long folderId, long articleId, ArticleActionError error) {
    }

    @Override
    public final void onFolderChanged(String source, long folderId) {

        // Id -1 carries no folder to refresh and is ignored.
        if (folderId != -1) {
            refreshFolder(folderId);
        }
    }

    @Override
    public final void onArticleChanged(String source, long uniqueId, long previousFolderId) {
        // Either id being -1 means there is no article or old folder to refresh, so nothing
        // happens.
        if (uniqueId == -1 || previousFolderId == -1) {
            return;
        }

        // The old folder is refreshed first, then the target folder if the article is marked for
        // moving.
        refreshFolder(previousFolderId);

        // Article could be moved.
        try {
            Article article = articleRepository.getArticle(uniqueId, true);
            long movedToFolderId = article.getFolderArticleIsMarkedForMovingTo();
            // Example: an article in folder 5 marked to move to folder 7 refreshes both 5 and 7; a
            // target of 0 or the same folder adds no second refresh.
            if (movedToFolderId > 0 && movedToFolderId != previousFolderId) {
                refreshFolder(movedToFolderId);
            }
        } catch (RepositoryException e) {
            ErrorLogger.log(this, "Internal error while trying to get article from the repository.", e);
        }
    }

    private boolean redirectIfNotSetUp() {
        // Having a stored Instapaper user is the only sign of setup. Without one, finish is called
        // before the welcome screen starts, so Back does not return here.
        boolean shouldRedirect = !Preferences.hasInstapaperUser(this);
        if (shouldRedirect) {
            finish();
            Intent welcomeScreenIntent = new Intent(this, WelcomeScreen.class);
            startActivity(welcomeScreenIntent);
        }

        return shouldRedirect;
    }

    private Date getInstallDate() {
        Date installDate = null;
        try {
            installDate = settingsStore.getInstallDate();
            if (installDate == null) {
                // First run, or no stored date: today is saved as the install date and returned.
                installDate = new Date();
                settingsStore.setInstallDate(installDate);
            }
        } catch (RepositoryException e) {
            ErrorLogger.log(this, "Error while getting/setting date installed.", e);
            // When the repository fails, a fixed past date is returned instead of today.
            installDate = new Date(110, 0, 1);
        }

        return installDate;
    }

    private void reloadLastReadArticle() {
        // Loading runs on the thread pool; LoadLastReadArticleTask is given this activity.
        taskQueue.execute(new LoadLastReadArticleTask(this, this));
    }

    // Remembers the last read article and shows it on the UI thread.
    void showLastReadArticle(Article article) {
        // Assigned before the UI binding is posted, so the context menu can use the article even
        // before the view shows it.
        selectedArticle = article;
        runOnUiThread(new BindLastReadArticleTask(this, article, this));
    }

    void showFolders(FolderList articleList) {
        // A null list is rejected at once rather than failing later on the UI thread.
        if (articleList == null) {
            throw new IllegalArgumentException("folders");
        }

        runOnUiThread(new UpdateFoldersTask(this, articleList, this));
    }

    void showFolderList(FolderList folders) {
        // Each call replaces the adapter with a new one over the given folders; the empty mapping
        // arrays are passed to FolderListAdapter's constructor as they stand.
        FolderListAdapter folderListAdapter = new FolderListAdapter(this, folders, new String[0], new int[0]);
        folderList.setAdapter(folderListAdapter);
    }

    /**
     * Returns null when the list view is not built yet or holds some other adapter type; callers
     * must handle null.
     */
    final FolderListAdapter getFolderAdapter() {
        FolderListAdapter folderListAdapter = null;
        if (folderList != null) {
            ListAdapter listAdapter = folderList.getAdapter();
            if (listAdapter != null && listAdapter instanceof FolderListAdapter) {
                folderListAdapter = (FolderListAdapter) listAdapter;
            }
        }

        return folderListAdapter;
    }

    private boolean showReleaseNotesIfUpdated() {
        boolean isUpdate = false;

        try {
            int currentVersionCode = 0;
            String versionName = null;
            try {
                PackageManager pm = this.getPackageManager();
                // The version is read for a fixed package name; if that lookup fails, the version
                // code stays 0 and nothing is shown.
                PackageInfo packageInfo = pm.getPackageInfo("pl.garvafen.instafetchpro.am", 0);
                currentVersionCode = packageInfo.versionCode;
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }

            if (currentVersionCode != 0) {
                Integer lastVersionCode = settingsStore.getLatestVersionCodeOfReadReleaseNotes();
                // Notes are shown when no version is stored or the installed code is higher.
                // Example: stored 12, installed 13 shows the version-13 notes; stored 13 shows
                // nothing.
                boolean showDialog = (lastVersionCode == null || currentVersionCode > lastVersionCode);
                if (showDialog) {
                    String releaseNotes = getReleaseNotesIfUpdated(currentVersionCode, versionName);
                    if (releaseNotes != null) {
                    	// isUpdate is true only when a notes dialog was actually posted.
                    	runOnUiThread(new ShowReleaseNotesTask(this, this, releaseNotes, currentVersionCode));
                        isUpdate = true;
                    }
                }
            }
        } catch (RepositoryException e) {
            ErrorLogger.log(this, "Repository error occurred while trying to display subscriptions info.", e);
        }

        return isUpdate;
    }

    private String getReleaseNotesIfUpdated(int versionCode, String versionName) {
        if (versionName == null || versionName.length() == 0) {
            throw new IllegalArgumentException("Argument versionName can't be null nor empty.");
        }
        String releaseNotes = null;
        // Notes exist only for version codes 12 and 13; any other code returns null and no dialog
        // is shown.
        switch (versionCode) {
            case 12:
                releaseNotes = getString(R.string.release_notes_12_18);
                break;
            case 13:
                releaseNotes = getString(R.string.release_notes_13_20);
        }
        final String versionNameKey = "${versionName}";
        if (releaseNotes != null) {
            // The ${versionName} placeholder in the notes is filled with the installed version
            // name.
            releaseNotes = releaseNotes.replace(versionNameKey, versionName);
        }

        return releaseNotes;
    }

    private void refreshFolder(long folderId) {
        try {
            copyFolderFromRepository(folderId);
            // Besides the given folder, folders 2 and 3 are always re-copied too; the checks avoid
            // copying the same folder twice when folderId is 2 or 3.
            if (folderId != 2L) {
                copyFolderFromRepository(2L);
            }
            if (folderId != 3L) {
                copyFolderFromRepository(3L);
            }

            // The list redraw is posted only once the view exists; the folder objects were already
            // updated in place.
            if (folderList != null) {
                runOnUiThread(new RefreshFolderListTask(this));
            }
        } catch (RepositoryException e) {
            ErrorLogger.log(this, "Couldn't get folder with id " + folderId + " from the repository.", e);
        }
    }

    private void copyFolderFromRepository(long folderId) throws RepositoryException {
        // Only folders already in the adapter are updated. The repository's data is copied into
        // the adapter's own Folder object, so the row changes without a new adapter; a null from
        // the repository leaves it as it was.
        FolderListAdapter folderListAdapter = getFolderAdapter();
        Folder adapterFolder = (folderListAdapter == null)
                ? null
                : folderListAdapter.getFolderById(folderId);
        if (adapterFolder != null) {
            Folder repositoryFolder = folderRepository.getFolder(folderId);
            if (repositoryFolder != null) {
                repositoryFolder.copyTo(adapterFolder);
            }
        }
    }

    /**
     * Called by the sync menu paths when no user is stored; the dialog's OK listener gets this
     * activity.
     */
    final void showCredentialsDialog() {
        // credentialsDialogLock and credentialsDialogShown let the info dialog be shown at most once until credentialsDialogShown is
        // cleared again.
        synchronized (credentialsDialogLock) {
            if (!credentialsDialogShown) {
                DialogManager.showInfoDialog(this, AppConstants.UNSPECIFIED,
                        new CredentialsDialogOkListener(Dashboard.this));
                credentialsDialogShown = true;
            }
        }
    }
}
