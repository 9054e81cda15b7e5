/*
 * Runs folder and article syncing as an Android started service. Static entry points either start
 * the service with an action extra or, when it already exists, hand a task straight to a shared
 * thread pool. A sync-all run loads remote folders through FolderLoader, runs the SyncCommands
 * planned by FolderSyncer, then queues local folders and syncs them one at a time. For each
 * folder, ArticleLoader fetches headers, FolderSyncCommander or StarredSyncer plans commands that
 * run against the remote API, and UncachedArticlesLoader downloads missing contents; each loader
 * reports back through the listener callbacks this class implements. The static lock serializes
 * changes to busy and serviceCreated, every listener broadcast holds the listeners set's monitor,
 * and setBusy(false) is the single teardown that logs out, posts summaries and stops the service.
 */
package pl.garvafen.instafetchpro.app.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import pl.garvafen.transcoding.AppInfo;
import pl.garvafen.common.CursorNullException;
import pl.garvafen.http.HttpClient;
import pl.garvafen.instafetchpro.am.api.BillingHelper;
import pl.garvafen.instafetchpro.am.api.InstapaperService;
import pl.garvafen.instafetchpro.am.api.InvalidCredentialsException;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.FolderRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.error.SettingsStore;
import pl.garvafen.instafetchpro.am.domain.ArticleList;
import pl.garvafen.instafetchpro.am.domain.Folder;
import pl.garvafen.instafetchpro.am.domain.FolderList;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.am.services.archive.AddArticleCommand;
import pl.garvafen.instafetchpro.am.services.archive.FolderSyncCommander;
import pl.garvafen.instafetchpro.am.services.archive.UnarchiveArticle;
import pl.garvafen.instafetchpro.am.services.archive.UndeleteArticle;
import pl.garvafen.instafetchpro.am.services.sync.folders.FolderSyncer;
import pl.garvafen.instafetchpro.am.services.sync.starred.StarredSyncer;
import pl.garvafen.instafetchpro.util.DeviceInfo;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.NetworkUtils;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import pl.garvafen.instafetchpro.util.ThreadPool;

/**
 * Service that syncs folders and articles.
 */
public class InstaFetchService extends Service implements UncachedArticlesLoaderListener, ArticleLoaderListener, FoldersLoaderListener
{
	/**
	 * Intent extra whose value, SYNCALL_ACTION or SYNCARTICLES_ACTION, picks the task onStart
	 * submits.
	 */
	private static final String ACTION_KEY = "Action";

	private static final String SYNCALL_ACTION = "SyncAll";

	private static final String SYNCARTICLES_ACTION = "SyncArticles";

	/**
	 * Key for intent extra: folder id.
	 */
	static final String FOLDERID_KEY = "FolderId";

	/**
	 * Intent extra carrying the folder's custom id; onStart reads it back for LoadArticlesTask.
	 */
	static final String FOLDERCUSTOMID_KEY = "FolderCustomId";

	private static final String FOLDERNAME_KEY = "FolderName";

	/**
	 * Set in the constructor; isInstanceRunning and isSyncingAll read it under lock.
	 */
	static InstaFetchService instance;

	/**
	 * Shared monitor for the static entry points and for busy, serviceCreated and folderQueue
	 * changes; Java monitors are reentrant, so the nested synchronized blocks on it do not
	 * deadlock.
	 */
	static final Object lock = new Object();

	/**
	 * Raw set of InstaFetchServiceListener objects; every broadcast iterates it while holding its
	 * monitor, so addListener and removeListener wait until a broadcast ends.
	 */
	static final HashSet listeners = new HashSet();

	/**
	 * True between onCreate and onDestroy; entry points use it to choose between startService and
	 * submitting a task directly.
	 */
	private static boolean serviceCreated;

	private static ThreadPool staticThreadPool;

	/**
	 * Set by runSyncAll; while true, per-folder success notifications are skipped and
	 * setBusy(false) posts one run summary instead.
	 */
	boolean syncingAll;

	/**
	 * Add, unarchive and undelete commands executed across a sync-all run; reset in runSyncAll,
	 * read in setBusy.
	 */
	int changedCount;

	/**
	 * Number of articles whose contents the current folder's content loader reported it will
	 * download; progress denominator.
	 */
	private int totalArticles;

	/**
	 * Content downloads started so far for the current folder; progress numerator.
	 */
	private int loadingCount;

	/**
	 * True from the start of a sync until setBusy(false) tears it down; read and written only
	 * under lock.
	 */
	private boolean busy;

	/**
	 * Folders left in a sync-all run; syncNextFolder takes them from the end of the list, and null
	 * or empty means the run is over.
	 */
	private List folderQueue;

	private ThreadPool executor;

	private HttpClient httpClient;

	/**
	 * Cached after first use in onArticlesLoaded; holds the liked-articles queue.
	 */
	private SettingsStore likedArticlesQueue;

	private BillingHelper metareadsApi;

	/**
	 * Add, unarchive and undelete commands for the folder being synced; reset per folder and shown
	 * in its notification.
	 */
	private int syncedCount;

	/**
	 * Created lazily, under lock, the first time contents are downloaded, then reused for later
	 * folders.
	 */
	private AppInfo webTranscoder;

	private ArticleRepository articleDao;

	private InstapaperService instapaperApi;

	private FolderRepository folderDao;

	/**
	 * Starts syncing all folders unless the service is already busy.
	 */
	static void runSyncAll(InstaFetchService service)
	{
		// The busy check and the switch to busy happen under one lock, so two concurrent calls
		// cannot both start a run.
		synchronized (lock)
		{
			if (service.isBusy())
			{
				// A sync is already running; it isn't started twice.
			}
			else if (Preferences.isWifiOnlyModeEnabled(service) == false || NetworkUtils.isWifiConnected(service))
			{
				// Reached only when not busy and either Wi-Fi-only mode is off or Wi-Fi is
				// connected; otherwise the call returns without starting anything or telling any
				// listener.
				service.syncingAll = true;
				service.setBusy(true);

				SyncNotifications.showSyncingNotification(service);

				Iterator listenersIt;
				synchronized (listeners)
				{
					listenersIt = listeners.iterator();
					while (listenersIt.hasNext())
					{
						InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
						listener.onSyncAllStarted();
					}
				}
				// Reset after onSyncAllStarted, so the run summary counts only articles added in
				// this run.
				service.changedCount = 0;
				synchronized (listeners)
				{
					listenersIt = listeners.iterator();
					while (listenersIt.hasNext())
					{
						InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
						listener.onSyncFoldersStarted();
					}
				}

				String username = Preferences.getInstapaperUserName(service);
				String password = Preferences.getInstapaperPassword(service);

				// Only the user name is checked; the password is passed on as stored. FolderLoader
				// then answers through onFoldersLoaded or onFoldersFailed, which carry the run
				// forward or end it.
				if ((username != null) && (username.length() != 0))
				{
					try
					{
						FolderLoader loader = new FolderLoader(service, service.getInstapaperApi(),
								service.getExecutor(), username, password);
						loader.addListener(service);
						loader.start();
					}
					catch (Exception e)
					{
						// If the loader cannot be built or started, setBusy(false) ends the run;
						// syncingAll is still true, so listeners also get onSyncAllFinished.
						ErrorLogger.log(service, "Internal error while syncing folders.", e);
						notifyError(ServiceFailure.InternalError);
						service.setBusy(false);
					}
				}
				else
				{
					notifyError(ServiceFailure.InstapaperCredentialsNotSet);
					service.setBusy(false);
				}
			}
		}
	}

	/**
	 * Starts syncing articles of a single folder unless the service is already busy.
	 */
	static void runSyncFolder(InstaFetchService service, long folderId, String folderCustomId, String folderName)
	{
		synchronized (lock)
		{
			// queued is false, so the request is dropped when a sync is already running.
			service.syncFolderArticles(folderId, folderCustomId, folderName, false);
		}
	}

	public InstaFetchService()
	{
		// Lets the static queries reach the object Android creates.
		instance = this;
	}

	private static void stopServiceIfIdle(Context context)
	{
		synchronized (lock)
		{
			if (context == null)
			{
				throw new IllegalArgumentException("Argument context can't be null.");
			}
			// Only serviceCreated is checked; callers are setBusy(false) once work ends and
			// onStart for an unrecognized action.
			boolean syncing = isServiceCreated();
			if (syncing)
			{
				Intent instaIntent = new Intent(context, InstaFetchService.class);
				context.stopService(instaIntent);
			}
		}
	}

	/**
	 * Syncs all articles for specified folder.
	 * 
	 * @param context
	 *            application context
	 */
	public static void syncFolder(Context context, long folderId, String folderCustomId, String folderName)
	{
		synchronized (lock)
		{
			if (context == null)
			{
				throw new IllegalArgumentException("Argument context can't be null.");
			}
			if (folderId < 0)
			{
				throw new IllegalArgumentException("Argument folderId must be non-negative.");
			}
			if ((folderCustomId == null) || (folderCustomId.length() == 0))
			{
				throw new IllegalArgumentException("Argument folderCustomId can't be null nor empty.");
			}
			if ((folderName == null) || (folderName.length() == 0))
			{
				throw new IllegalArgumentException("Argument folderName can't be null nor empty.");
			}
			// Custom ids equal to this marker are rejected; enqueueAllFolders skips them as well.
			if ("__IF_DUMMY".equals(folderCustomId))
			{
				throw new IllegalArgumentException("Can't sync dummy folder for Lite version.");
			}
			// When the service exists, the task goes straight to the pool; otherwise the service
			// is started with SYNCARTICLES_ACTION and the folder extras, and onStart submits the
			// same LoadArticlesTask.
			boolean syncing = isServiceCreated();
			if (syncing)
			{
				getStaticThreadPool().execute(new LoadArticlesTask(folderId, folderCustomId, folderName));
			}
			else
			{
				synchronized (lock)
				{
					if (context == null)
					{
						throw new IllegalArgumentException("Argument context can't be null.");
					}
					// Checked again under lock, so the service is started at most once from this
					// branch.
					boolean running = isServiceCreated();
					if (running == false)
					{
						Intent instaIntent = new Intent(context, InstaFetchService.class);
						instaIntent.putExtra(ACTION_KEY, SYNCARTICLES_ACTION);
						instaIntent.putExtra(FOLDERID_KEY, folderId);
						instaIntent.putExtra(FOLDERCUSTOMID_KEY, folderCustomId);
						instaIntent.putExtra(FOLDERNAME_KEY, folderName);
						context.startService(instaIntent);
					}
				}
			}
		}
	}

	/**
	 * Syncs all articles of all folders.
	 * 
	 * @param context
	 *            application context
	 */
	public static void syncAll(Context context)
	{
		if (context == null)
		{
			throw new IllegalArgumentException("Argument context can't be null.");
		}
		synchronized (lock)
		{
			// Same split as syncFolder: submit a RefreshServiceTask when the service exists,
			// otherwise start it with SYNCALL_ACTION.
			boolean syncing = isServiceCreated();
			if (syncing)
			{
				getStaticThreadPool().execute(new RefreshServiceTask());
			}
			else
			{
				synchronized (lock)
				{
					if (context == null)
					{
						throw new IllegalArgumentException("Argument context can't be null.");
					}
					boolean running = isServiceCreated();
					if (running == false)
					{
						Intent instaIntent = new Intent(context, InstaFetchService.class);
						instaIntent.putExtra(ACTION_KEY, SYNCALL_ACTION);
						context.startService(instaIntent);
					}
				}
			}
		}
	}

	/**
	 * Returns <code>true</code> if this instance is running, <code>false</code>
	 * otherwise.
	 * 
	 * @return <code>true</code> if this instance is running, <code>false</code>
	 *         otherwise
	 */
	public static boolean isInstanceRunning()
	{
		boolean running;
		synchronized (lock)
		{
			// Reports busy rather than existence, so a created but idle service yields false.
			if (instance == null)
			{
				running = false;
			}
			else
			{
				running = instance.isBusy();
			}
		}
		return running;
	}

	/**
	 * Checks whether service is syncing all folders right now.
	 * 
	 * @return true if service is syncing all folders now and false otherwise
	 */
	public static boolean isSyncingAll()
	{
		boolean syncing = false;
		synchronized (lock)
		{
			// Needs both busy and syncingAll; isInstanceRunning takes the same lock again, which
			// is allowed.
			if (instance != null && isInstanceRunning())
			{
				boolean syncingAll = instance.syncingAll;
				if (syncingAll)
				{
					syncing = true;
				}
			}
		}
		return syncing;
	}

	/**
	 * Adds listener to service.
	 * 
	 * @param listener
	 *            listener to be notified starredFolder service results
	 */
	public static void addListener(InstaFetchServiceListener listener)
	{
		if (listener == null)
		{
			throw new IllegalArgumentException("Argument instaFetchServiceListener can't be null.");
		}
		synchronized (listeners)
		{
			// Set semantics: adding one listener twice keeps a single entry, which one
			// removeListener drops.
			listeners.add(listener);
		}
	}

	/**
	 * Removes listener from service.
	 * 
	 * @param listener
	 *            listener to be removed
	 */
	public static void removeListener(InstaFetchServiceListener listener)
	{
		if (listener == null)
		{
			throw new IllegalArgumentException("Argument instaFetchServiceListener can't be null.");
		}
		synchronized (listeners)
		{
			listeners.remove(listener);
		}
	}

	@Override
	public void onCreate()
	{
		DeviceInfo.disableLogging();
		super.onCreate();
		// serviceCreated follows the service lifecycle from onCreate to onDestroy. busy follows
		// actual work.
		setServiceCreated(true);
	}

	/**
	 * The action extra picks the task, which runs on the executor. Any other action, or none, as
	 * when the system restarts the service, only goes through stopServiceIfIdle.
	 */
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		String action = intent != null && intent.getExtras() != null ? intent.getExtras().getString(ACTION_KEY) : null;
		if (SYNCALL_ACTION.equals(action))
		{
			getExecutor().execute(new RefreshServiceTask());
		}
		else if (SYNCARTICLES_ACTION.equals(action))
		{
			// Bundle.getLong returns 0 when the extra is absent.
			long folderId = intent.getExtras().getLong(FOLDERID_KEY);
			String folderCustomId = intent.getExtras().getString(FOLDERCUSTOMID_KEY);
			String folderName = intent.getExtras().getString(FOLDERNAME_KEY);
			getExecutor().execute(new LoadArticlesTask(folderId, folderCustomId, folderName));
		}
		else
		{
			stopServiceIfIdle(this);
		}
	}

	@Override
	public void onDestroy()
	{
		// Cleared before teardown, so later entry points start a fresh service instead of
		// submitting to the pool.
		setServiceCreated(false);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public final void onFoldersStarted()
	{
	}

	@Override
	public final void onFoldersLoaded(List folders)
	{
		// Busy state is left only when processing did not complete.
		boolean failed = true;
		try
		{
			// A null list raises CursorNullException, caught below, and ends the run with
			// InternalError.
			if (folders == null)
			{
				throw new CursorNullException("Folders list is null.");
			}
			FolderList localFolders = getFolderDao().getFolders();
			// Local folders are reversed before planning. remoteFolders starts empty and is what
			// listeners later receive, so whatever planCommands adds to it becomes the folder list
			// shown.
			Collections.reverse(localFolders);
			ArrayList remoteFolders = new ArrayList();
			FolderSyncer syncer = new FolderSyncer(this, getInstapaperApi(), getMetareadsApi(), getFolderDao(),
					getArticleDao());
			List commands = syncer.planCommands(localFolders, folders, remoteFolders);
			Iterator it = commands.iterator();
			while (it.hasNext())
			{
				SyncCommand command = (SyncCommand) it.next();
				// A failing command is logged and skipped, and the remaining commands still run.
				try
				{
					command.execute();
				}
				catch (SyncException e2)
				{
					String message3 = "Error while executing sync command '" + command.getClass().getSimpleName()
							+ "'.";
					ErrorLogger.log(this, message3, e2);
				}
			}
			FolderList foldersToNotify = new FolderList();
			foldersToNotify.addAll(remoteFolders);
			foldersToNotify.sort();
			// Folders are sorted, completed with the unstored ones and grouped before listeners see
			// them.
			FolderList.addUnstoredFolders(foldersToNotify);
			FolderList.sortByGroup(foldersToNotify);
			notifyFoldersLoaded(foldersToNotify);
			// The queue is built from the repository after the commands ran, so it reflects their
			// changes.
			enqueueAllFolders();
			failed = false;
		}
		catch (Exception e1)
		{
			ErrorLogger.log(this, "Internal error while processing fetched folders.", e1);
			notifyError(ServiceFailure.InternalError);
			// The return skips syncNextFolder, and the finally block then clears busy because
			// failed is still true.
			return;
		}
		finally
		{
			if (failed)
			{
				setBusy(false);
			}
		}
		// Reached only on success; starts the first queued folder, or ends the run when the queue
		// is null or empty.
		syncNextFolder();
	}

	@Override
	public final void onFoldersFailed(FolderLoadError reason)
	{
		switch (reason)
		{
			case LoginFailed:
				notifyError(ServiceFailure.InstapaperLoginFailed);
				break;
			case NoNetwork:
				notifyError(ServiceFailure.NoNetwork);
				break;
			case InternalError:
				notifyError(ServiceFailure.InternalError);
				break;
			default:
				throw new CursorNullException("Unknown fail reason.");
		}
		// Every mapped failure ends the run; an unknown reason throws before this line runs.
		setBusy(false);
	}

	@Override
	public final void onLoadStarted()
	{
	}

	@Override
	public final void onArticlesLoaded(long folderId, List articles)
	{
		try
		{
			// Sent before the null check, so listeners see commands start even when the list then
			// fails.
			notifyCommandsStarted(folderId);
			if (articles == null)
			{
				throw new CursorNullException("Articles list is null.");
			}

			List merged = new ArrayList();
			List<SyncCommand> commands;
			// Folder id 2 compares against starred or marked local articles through StarredSyncer;
			// every other folder compares all local articles through FolderSyncCommander, with
			// both lists reversed first.
			if (folderId != 2L)
			{
				ArticleList localArticles = getArticleDao().getAllArticles(true);
				Collections.reverse(localArticles);
				Collections.reverse(articles);

				FolderSyncCommander commander = new FolderSyncCommander(this, getInstapaperApi(), getMetareadsApi(),
						getFolderDao(), getArticleDao(), folderId);
				commands = commander.buildCommands(localArticles, articles, merged);
			}
			else
			{
				if (articles != null)
				{
					try
					{
						String userName = Preferences.getInstapaperUserName(this);
						if ((userName != null) && (userName.length() != 0))
						{
							SettingsStore queue = likedArticlesQueue;
							if (queue == null)
							{
								queue = ServiceLocator.getSettingsStore(this);
								likedArticlesQueue = queue;
							}
							// The queue is sent only when it is not empty. An empty incoming list
							// counts as sent and clears the queue, a false result keeps it for a
							// later sync, and any exception is logged while the sync continues.
							boolean empty = queue.isLikedQueueEmpty();
							if (empty)
							{
								// Nothing is queued to send.
							}
							else
							{
								int size = articles.size();
								BillingHelper api = getMetareadsApi();
								boolean sent;
								if (size > 0)
								{
									sent = api.sendLikedArticles(articles, userName);
								}
								else
								{
									sent = true;
								}
								if (sent)
								{
									queue.clearLikedQueue();
								}
							}
						}
					}
					catch (Exception e)
					{
						ErrorLogger.log(this, "Error while sending liked articles to Metareads.", e);
					}
				}

				ArticleList localArticles = getArticleDao().getStarredOrMarkedArticles();

				StarredSyncer starredSyncer = new StarredSyncer(this, getInstapaperApi(), getMetareadsApi(), getFolderDao(),

				getArticleDao());
				commands = starredSyncer.planCommands(localArticles, articles, merged);
			}

			// Log in if needed and possible.
			if (getInstapaperApi().isLoggedIn() == false)
			{
				String login = Preferences.getInstapaperUserName(this);
				String password = Preferences.getInstapaperPassword(this);
				if ((login != null) && (login.length() != 0))
				{
					boolean result = getInstapaperApi().login(login, password);
					if (result == false)
					{
						// A failed login and a missing user name both surface as
						// InvalidCredentialsException and are reported as InstapaperLoginFailed.
						throw new InvalidCredentialsException();
					}
				}
				else
				{
					throw new InvalidCredentialsException();
				}
			}

			// Sending actions to cloud.
			int count = commands.size();
			int executedCount = 0;
			syncedCount = 0;
			Iterator it = commands.iterator();
			while (it.hasNext())
			{
				SyncCommand command = (SyncCommand) it.next();
				try
				{
					// executedCount counts attempts, including ones that throw, but progress is
					// reported only after a command succeeds. With 3 commands where the second
					// fails, listeners see 1 of 3 and then 3 of 3.
					executedCount++;
					command.execute();
					notifyProgress(folderId, executedCount, count);
					// Only these three command types count as added; each one raises both the
					// folder count and the run count.
					boolean added = command instanceof AddArticleCommand || command instanceof UnarchiveArticle
							|| command instanceof UndeleteArticle;
					if (added)
					{
						syncedCount++;
						changedCount++;
					}
				}
				catch (SyncException e2)
				{
					String message4 = "Error while executing sync command '" + command.getClass().getSimpleName() + "'.";
					ErrorLogger.log(this, message4, e2);
				}
			}

			// merged is filled by the planner above and sorted before listeners receive it.
			ArticleList sortedArticles = new ArticleList(merged.size());
			sortedArticles.addAll(merged);
			sortedArticles.sort();

			notifyArticlesSynced(folderId);
			notifyArticlesLoaded(folderId, sortedArticles);
		}
		catch (InvalidCredentialsException e3)
		{
			// Each failure path below reports fetch failure, header failure and an unsuccessful
			// finish, then calls setBusy(false). That ends the whole run, and no further queued
			// folder is started from here.
			notifyFetchFailed(folderId);
			notifyHeadersFailed(folderId, LoginServiceError.InstapaperLoginFailed);
			notifySyncFinished(folderId, false);
			setBusy(false);
		}
		catch (IOException e6)
		{
			ErrorLogger.log(this, "IO error while processing fetched articles headers.", e6);
			notifyFetchFailed(folderId);
			notifyHeadersFailed(folderId, LoginServiceError.NoNetwork);
			notifySyncFinished(folderId, false);
			setBusy(false);
		}
		catch (Exception e7)
		{
			ErrorLogger.log(this, "Internal error while processing fetched articles headers.", e7);
			notifyFetchFailed(folderId);
			notifyHeadersFailed(folderId, LoginServiceError.InternalError);
			notifySyncFinished(folderId, false);
			setBusy(false);
		}
		finally
		{
			// For folders other than id 2, uncached article contents are downloaded next. That
			// loader's onContentsLoadingFinished or onContentsLoadingFailed then moves on to the next folder. A failure above
			// has already cleared busy and ended the sync, so nothing follows it.
			if (isBusy() && folderId != 2L)
			{
				// Loading content.
				synchronized (lock)
				{
					try
					{
						// Runs under lock so the cached transcoder is created once.
						ArticleRepository dao = getArticleDao();
						if (webTranscoder == null)
						{
							webTranscoder = ServiceLocator.getAppInfo(this);
						}
						ThreadPool executor = getExecutor();
						UncachedArticlesLoader uncachedArticlesLoader = new UncachedArticlesLoader(folderId, this, dao, getHttpClient(),
								webTranscoder, executor);
						uncachedArticlesLoader.addListener(this);
						uncachedArticlesLoader.start();
					}
					catch (Exception e9)
					{
						// If the content loader cannot start, the run ends here instead of moving
						// to the next folder.
						ErrorLogger.log(this, "Internal error while syncing contents.", e9);
						notifyContentsFailed(folderId);
						notifySyncFinished(folderId, false);
						setBusy(false);
					}
				}
			}
			else if (isBusy())
			{
				// For folder id 2 the run moves on immediately; passing false means no per-folder
				// new-articles notification is posted.
				notifySyncFinished(folderId, false);
				syncNextFolder();
			}
		}
	}

	@Override
	public final void onLoadFailed(long folderId, ArticleLoadError reason)
	{
		// Maps the loader's reason to the listener error type; an unknown reason throws before any
		// listener is told.
		switch (reason)
		{
			case LoginFailed:
				notifyHeadersFailed(folderId, LoginServiceError.InstapaperLoginFailed);
				break;
			case NoNetwork:
				notifyHeadersFailed(folderId, LoginServiceError.NoNetwork);
				break;
			case InternalError:
				notifyHeadersFailed(folderId, LoginServiceError.InternalError);
				break;
			default:
				throw new CursorNullException("Unknown fail reason.");
		}
		notifySyncFinished(folderId, false);
		// A header failure ends the run, so the remaining queued folders are not started from this
		// callback.
		setBusy(false);
	}

	@Override
	public final void onContentsLoadingStarted(long folderId, List articles)
	{
		// Counters reset per folder; a null list is passed on as an empty one, so listeners never
		// receive null.
		loadingCount = 0;
		if (articles == null)
		{
			totalArticles = 0;
			notifyArticleListLoaded(folderId, new ArrayList());
		}
		else
		{
			totalArticles = articles.size();
			notifyArticleListLoaded(folderId, articles);
		}
	}

	@Override
	public final void onContentsLoadingFinished(long folderId)
	{
		synchronized (listeners)
		{
			Iterator listenersIt = listeners.iterator();
			while (listenersIt.hasNext())
			{
				InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
				listener.onSyncContentsFinished(folderId);
			}
		}
		// Success is true, so a per-folder notification is posted unless a sync-all is running.
		notifySyncFinished(folderId, true);
		syncNextFolder();
	}

	@Override
	public final void onContentsLoadingFailed(long folderId, SyncError reason)
	{
		// toArticleError throws for any reason other than InternalError or NetworkError, which
		// stops this callback before listeners are told.
		toArticleError(reason);
		notifyContentsFailed(folderId);
		notifySyncFinished(folderId, false);
		// Unlike header failures, a content failure moves on to the next folder instead of ending
		// the run.
		syncNextFolder();
	}

	@Override
	public final void onArticleContentLoadingStarted(long folderId, long articleId)
	{
		// Incremented before notifying, so the first article reports 1 of totalArticles.
		loadingCount++;
		notifyContentProgress(folderId, articleId);
	}

	@Override
	public final void onArticleContentLoadingSucceeded(long folderId, long articleId, boolean stored)
	{
		notifyContentLoadingSucceeded(folderId, articleId, stored);
	}

	@Override
	public final void onArticleContentLoadingFailed(long folderId, long articleId, SyncError error)
	{
		ArticleActionError reason = toArticleError(error);
		notifyContentLoadingFailed(folderId, articleId, reason);
	}

	private static boolean isServiceCreated()
	{
		boolean result;
		synchronized (lock)
		{
			result = serviceCreated;
		}
		return result;
	}

	private static void setServiceCreated(boolean serviceCreated)
	{
		synchronized (lock)
		{
			InstaFetchService.serviceCreated = serviceCreated;
		}
	}

	private void syncFolderArticles(long folderId, String folderCustomId, String folderName, boolean queued)
	{
		synchronized (lock)
		{
			// Direct calls from runSyncFolder are dropped while busy; queued calls come from
			// syncNextFolder, where busy is already true.
			if (queued == false && isBusy())
			{
				return;
			}

			// With Wi-Fi-only mode on and no Wi-Fi, a queued call drops the rest of the queue and
			// ends the run, while a direct call returns without starting.
			if (Preferences.isWifiOnlyModeEnabled(this) && NetworkUtils.isWifiConnected(this) == false)
			{
				if (queued)
				{
					folderQueue = null;
					setBusy(false);
				}
				return;
			}

			// Setting true only stores the flag; teardown runs only on false.
			setBusy(true);

			SyncNotifications.showSyncingNotification(this);

			Iterator listenersIt;
			synchronized (listeners)
			{
				listenersIt = listeners.iterator();
				while (listenersIt.hasNext())
				{
					InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
					listener.onSyncArticlesStarted(folderId);
				}
			}
			synchronized (listeners)
			{
				listenersIt = listeners.iterator();
				while (listenersIt.hasNext())
				{
					InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
					listener.onSyncArticlesHeadersStarted(folderId);
				}
			}

			// Preparing username and password for Instapaper. Null values are possible.
			String username = Preferences.getInstapaperUserName(this);
			String password = Preferences.getInstapaperPassword(this);

			// Check if credentials are set.
			if ((username == null) || (username.length() == 0))
			{
				// A missing user name ends the run at once, including any remaining queued
				// folders.
				notifyHeadersFailed(folderId, LoginServiceError.InstapaperCredentialsNotSet);
				notifySyncFinished(folderId, false);
				setBusy(false);
				return;
			}

			try
			{
				// The loader answers through onArticlesLoaded or onLoadFailed.
				ArticleLoader articleLoader = new ArticleLoader(folderId, folderCustomId, folderName, this,
						getInstapaperApi(),
						getExecutor(),
						username, password);
				articleLoader.addListener(this);
				articleLoader.start();
			}
			catch (Exception e)
			{
				ErrorLogger.log(this, "Internal error while syncing articles headers.", e);
				notifyHeadersFailed(folderId, LoginServiceError.InternalError);
				notifySyncFinished(folderId, false);
				setBusy(false);
			}
		}
	}

	final boolean isBusy()
	{
		boolean result;
		synchronized (lock)
		{
			result = busy;
		}
		return result;
	}

	private void setBusy(boolean value)
	{
		synchronized (lock)
		{
			busy = value;
			// Teardown runs each time busy becomes false, even if it was already false.
			if (busy == false)
			{
				try
				{
					// Logout errors are logged and ignored, so the rest of the teardown still
					// runs.
					if (getInstapaperApi().isLoggedIn())
					{
						getInstapaperApi().logout();
					}
				}
				catch (Exception e4)
				{
					ErrorLogger.log(this, "Internal error while logging out after work has finished.", e4);
				}

				// With changedCount 3, the notification shows 3 together with the unread total;
				// with 0, no notification is posted, but listeners still get onSyncAllFinished.
				if (syncingAll)
				{
					syncingAll = false;
					boolean result = changedCount > 0;
					if (result)
					{
						ArticleRepository dao = getArticleDao();
						try
						{
							int unread = dao.getUnreadArticlesCount();
							SyncNotifications.showNewArticlesNotification(this, changedCount, unread);
						}
						catch (RepositoryException e5)
						{
							String message = "Error while notifying starredFolder sync all finished.";
							ErrorLogger.log(this, message, e5);
						}
					}
					synchronized (listeners)
					{
						Iterator listenersIt = listeners.iterator();
						while (listenersIt.hasNext())
						{
							InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
							listener.onSyncAllFinished();
						}
					}
				}
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Cancels notification id 2 and then stops the service, so every end of work shuts
				// the service down.
				notificationManager.cancel(2);
				stopServiceIfIdle(this);
			}
		}
	}

	private static ArticleActionError toArticleError(SyncError reason)
	{
		ArticleActionError result;
		// Only InternalError and NetworkError map; any other reason throws CursorNullException.
		switch (reason)
		{
			case InternalError:
				result = ArticleActionError.InternalError;
				break;
			case NetworkError:
				result = ArticleActionError.NetworkError;
				break;
			default:
				throw new CursorNullException("Unknown fail reason.");
		}
		return result;
	}

	private static void notifyFoldersLoaded(FolderList folders)
	{
		synchronized (listeners)
		{
			Iterator listenersIt = listeners.iterator();
			while (listenersIt.hasNext())
			{
				InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
				listener.onSyncFoldersSucceeded(folders);
			}
		}
	}

	private static void notifyError(ServiceFailure reason)
	{
		synchronized (listeners)
		{
			Iterator listenersIt = listeners.iterator();
			while (listenersIt.hasNext())
			{
				InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
				listener.onSyncFoldersFailed(reason);
			}
		}
	}

	private void notifySyncFinished(long folderId, boolean success)
	{
		// The folder notification uses syncedCount from the last onArticlesLoaded and is posted
		// only for a successful single-folder sync; listeners are told in every case.
		if (success && (syncingAll == false))
		{
			try
			{
				int newCount = getArticleDao().getUnreadArticlesCount(folderId);
				SyncNotifications.showFolderNewArticlesNotification(this, folderId, syncedCount, newCount);
			}
			catch (RepositoryException e6)
			{
				String message = "Error while notifying starredFolder sync articles finished.";
				ErrorLogger.log(this, message, e6);
			}
		}
		synchronized (listeners)
		{
			Iterator listenersIt = listeners.iterator();
			while (listenersIt.hasNext())
			{
				InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
				listener.onSyncArticlesFinished(folderId);
			}
		}
	}

	private static void notifyArticlesLoaded(long folderId, ArticleList articles)
	{
		synchronized (listeners)
		{
			Iterator listenersIt = listeners.iterator();
			while (listenersIt.hasNext())
			{
				InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
				listener.onSyncArticlesHeadersSucceeded(folderId, articles);
			}
		}
	}

	private static void notifyHeadersFailed(long folderId, LoginServiceError reason)
	{
		synchronized (listeners)
		{
			Iterator listenersIt = listeners.iterator();
			while (listenersIt.hasNext())
			{
				InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
				listener.onSyncArticlesHeadersFailed(folderId, reason);
			}
		}
	}

	private static void notifyCommandsStarted(long folderId)
	{
		synchronized (listeners)
		{
			Iterator listenersIt = listeners.iterator();
			while (listenersIt.hasNext())
			{
				InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
				listener.onSyncArticlesCommandsStarted(folderId);
			}
		}
	}

	private static void notifyProgress(long folderId, int count, int total)
	{
		synchronized (listeners)
		{
			Iterator listenersIt = listeners.iterator();
			while (listenersIt.hasNext())
			{
				InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
				listener.onSyncArticlesCommandFinished(folderId, count, total);
			}
		}
	}

	private static void notifyArticlesSynced(long folderId)
	{
		synchronized (listeners)
		{
			Iterator listenersIt = listeners.iterator();
			while (listenersIt.hasNext())
			{
				InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
				listener.onSyncArticlesCommandsFinished(folderId);
			}
		}
	}

	private static void notifyFetchFailed(long folderId)
	{
		synchronized (listeners)
		{
			Iterator listenersIt = listeners.iterator();
			while (listenersIt.hasNext())
			{
				InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
				listener.onSyncArticlesCommandsFailed(folderId);
			}
		}
	}

	private static void notifyArticleListLoaded(long folderId, List articles)
	{
		synchronized (listeners)
		{
			Iterator listenersIt = listeners.iterator();
			while (listenersIt.hasNext())
			{
				InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
				listener.onSyncContentsStarted(folderId, articles);
			}
		}
	}

	private static void notifyContentsFailed(long folderId)
	{
		synchronized (listeners)
		{
			Iterator listenersIt = listeners.iterator();
			while (listenersIt.hasNext())
			{
				InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
				listener.onSyncContentsFailed(folderId);
			}
		}
	}

	private void notifyContentProgress(long folderId, long articleId)
	{
		synchronized (listeners)
		{
			Iterator listenersIt = listeners.iterator();
			while (listenersIt.hasNext())
			{
				InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
				// Passes the counters kept by onContentsLoadingStarted and
				// onArticleContentLoadingStarted.
				listener.onSyncArticleContentStarted(folderId, articleId, loadingCount, totalArticles);
			}
		}
	}

	private static void notifyContentLoadingSucceeded(long folderId, long articleId, boolean stored)
	{
		synchronized (listeners)
		{
			Iterator listenersIt = listeners.iterator();
			while (listenersIt.hasNext())
			{
				InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
				listener.onSyncArticleContentSucceeded(folderId, articleId, stored);
			}
		}
	}

	private static void notifyContentLoadingFailed(long folderId, long articleId, ArticleActionError reason)
	{
		synchronized (listeners)
		{
			Iterator listenersIt = listeners.iterator();
			while (listenersIt.hasNext())
			{
				InstaFetchServiceListener listener = (InstaFetchServiceListener) listenersIt.next();
				listener.onSyncArticleContentFailed(folderId, articleId, reason);
			}
		}
	}

	private void enqueueAllFolders()
	{
		synchronized (lock)
		{
			try
			{
				folderQueue = new ArrayList();
				Folder starredFolder = null;
				FolderRepository dao = getFolderDao();
				Folder folder;
				// Skips dummy-marked folders and id -2, holds id 2 back to append after the rest,
				// and leaves out folders whose names the preferences exclude.
				for (Iterator it = dao.getFolders().iterator(); it.hasNext();)
				{
					folder = (Folder) it.next();

					String customId = folder.getCustomId();
					if ("__IF_DUMMY".equals(customId))
					{
						continue;
					}

					if (-2L == folder.getId())
					{
						continue;
					}
					long folderId = folder.getId();
					// This folder is queued after all the others.
					if (2L == folderId)
					{
						starredFolder = folder;
						continue;
					}

					String folderName = folder.getName();
					if (Preferences.isFolderExcludedFromSync(this, folderName) == false)
					{
						folderQueue.add(folder);
					}
				}
				if (starredFolder != null)
				{
					String starredFolderName = starredFolder.getName();
					if (Preferences.isFolderExcludedFromSync(this, starredFolderName) == false)
					{
						folderQueue.add(starredFolder);
					}
				}
				// Reversed because syncNextFolder removes from the tail; the folders then sync in
				// repository order, with id 2 last.
				Collections.reverse(folderQueue);
			}
			catch (RepositoryException e4)
			{
				ErrorLogger.log(this, "Internal error while enqueueing all folders to sync.", e4);
				// A null queue makes syncNextFolder end the run.
				folderQueue = null;
			}
		}
	}

	private void syncNextFolder()
	{
		// Checked first without the lock, then again under it before a folder is removed.
		if ((folderQueue == null) || (folderQueue.size() <= 0))
		{
			setBusy(false);
		}
		else
		{
			synchronized (lock)
			{
				if ((folderQueue == null) || folderQueue.isEmpty())
				{
					folderQueue = null;
					setBusy(false);
				}
				else
				{
					int size = folderQueue.size();
					// Removing the last element pops the next folder in sync order.
					Folder folder = (Folder) folderQueue.remove(size - 1);
					long id = folder.getId();
					String customId = folder.getCustomId();
					String name = folder.getName();
					// queued is true, so the call proceeds even though busy is already set.
					syncFolderArticles(id, customId, name, true);
				}
			}
		}
	}

	private static ThreadPool getStaticThreadPool()
	{
		// Not locked itself; both callers hold lock when they call it.
		if (staticThreadPool == null)
		{
			staticThreadPool = ServiceLocator.getThreadPool();
		}
		return staticThreadPool;
	}

	final InstapaperService getInstapaperApi()
	{
		// Cached for the service's lifetime, so the login done in onArticlesLoaded persists until
		// setBusy(false) logs out.
		InstapaperService result = instapaperApi;
		if (result == null)
		{
			result = ServiceLocator.getInstapaperService(this, getHttpClient());
			instapaperApi = result;
		}
		return result;
	}

	private BillingHelper getMetareadsApi()
	{
		BillingHelper result = metareadsApi;
		if (result == null)
		{
			result = ServiceLocator.getBillingHelper(this, getHttpClient());
			metareadsApi = result;
		}
		return result;
	}

	private HttpClient getHttpClient()
	{
		HttpClient result = httpClient;
		if (result == null)
		{
			result = ServiceLocator.getHttpClient(this);
			httpClient = result;
		}
		return result;
	}

	private FolderRepository getFolderDao()
	{
		FolderRepository result = folderDao;
		if (result == null)
		{
			result = ServiceLocator.getHistoryStore(this);
			folderDao = result;
		}
		return result;
	}

	private ArticleRepository getArticleDao()
	{
		ArticleRepository result = articleDao;
		if (result == null)
		{
			result = ServiceLocator.getContentStore(this);
			articleDao = result;
		}
		return result;
	}

	final ThreadPool getExecutor()
	{
		// Lazily fetched and reused for loaders and for onStart tasks.
		ThreadPool result = executor;
		if (result == null)
		{
			result = ServiceLocator.getThreadPool();
			executor = result;
		}
		return result;
	}
}
