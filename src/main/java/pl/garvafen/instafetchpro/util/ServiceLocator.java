/*
 * Lazily creates and caches the app's long-lived objects in static fields. Every getter that
 * caches synchronizes on the class, so two threads never build two copies. The store and search
 * getters first call bind, which drops every cached store when the caller's application context
 * differs from the remembered one, so the next call rebuilds them over the new context. bind
 * leaves the transcoder and the thread pool in place. Clients taking an HttpClient are built fresh
 * on every call.
 */
package pl.garvafen.instafetchpro.util;

import android.content.Context;

import pl.garvafen.http.HttpClient;
import pl.garvafen.instafetchpro.am.api.BillingHelper;
import pl.garvafen.instafetchpro.am.api.InstapaperClient;
import pl.garvafen.instafetchpro.am.api.InstapaperService;
import pl.garvafen.instafetchpro.am.service.AccountService;
import pl.garvafen.instafetchpro.app.services.InstapaperSearchService;
import pl.garvafen.instafetchpro.app.services.SearchService;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.FolderRepository;
import pl.garvafen.instafetchpro.error.SettingsStore;
import pl.garvafen.instafetchpro.error.SqliteArticleRepository;
import pl.garvafen.instafetchpro.error.SqliteFolderRepository;
import pl.garvafen.instafetchpro.error.SqliteSettingsStore;
import pl.garvafen.instafetchpro.error.SqliteListeningProgressRepository;
import pl.garvafen.instafetchpro.error.ListeningProgressRepository;
import pl.garvafen.instafetchpro.ui.WifiOnlyHttpClient;
import pl.garvafen.transcoding.AppInfo;

/**
 * Hands out the program's objects. The stores, the transcoder, the search service and the thread
 * pool are created once per process, over the application context. An HTTP client is made for the
 * caller's context, since it tells an Activity when Wi-Fi-only mode blocks a request, and each
 * service client is made over the HTTP client it is given, since it keeps its own login session.
 */
public final class ServiceLocator {
	private static ArticleRepository contentStore;
	private static FolderRepository historyStore;
	private static SettingsStore settingsStore;
	private static ListeningProgressRepository listeningProgressRepository;
	private static AppInfo appInfo;
	private static SearchService feedService;
	private static ThreadPool threadPool;
	/**
	 * The application context the cached stores were built over; null until the first bind.
	 */
	private static Context application;

	private ServiceLocator() {
	}

	/**
	 * The stores belong to one application, as the database does (DatabaseOpenHelper.getInstance):
	 * a new application gets new stores.
	 */
	private static void bind(Context context) {
		// Compared by reference. On the first call application is null, so this branch always runs
		// once and records it.
		if (context.getApplicationContext() != application) {
			application = context.getApplicationContext();
			contentStore = null;
			historyStore = null;
			settingsStore = null;
			listeningProgressRepository = null;
			// appInfo and threadPool are left as they are.
			feedService = null;
		}
	}

	/** The article store. */
	public static synchronized ArticleRepository getContentStore(Context context) {
		// bind runs before the null check, so a store from another application is cleared and
		// rebuilt.
		bind(context);
		if (contentStore == null) {
			// Built over the application context rather than the caller's, so the cached store
			// does not hold an Activity.
			contentStore = new SqliteArticleRepository(context.getApplicationContext());
		}
		return contentStore;
	}

	/** The folder store. */
	public static synchronized FolderRepository getHistoryStore(Context context) {
		bind(context);
		if (historyStore == null) {
			historyStore = new SqliteFolderRepository(context.getApplicationContext());
		}
		return historyStore;
	}

	public static synchronized SettingsStore getSettingsStore(Context context) {
		bind(context);
		if (settingsStore == null) {
			settingsStore = new SqliteSettingsStore(context.getApplicationContext());
		}
		return settingsStore;
	}

	/** The listening progress store. */
	public static synchronized ListeningProgressRepository getListeningProgressRepository(Context context) {
		bind(context);
		if (listeningProgressRepository == null) {
			listeningProgressRepository = new SqliteListeningProgressRepository(context.getApplicationContext());
		}
		return listeningProgressRepository;
	}

	/** The web transcoder. */
	public static synchronized AppInfo getAppInfo(Context context) {
		// No bind here, and the context argument is not used.
		if (appInfo == null) {
			appInfo = new AppInfo();
		}
		return appInfo;
	}

	/** The search over the stored articles. */
	public static synchronized SearchService getFeedService(Context context) {
		bind(context);
		if (feedService == null) {
			// Calls getContentStore under the same class lock, which Java allows because the lock
			// is reentrant. The search therefore shares the cached article store.
			feedService = new InstapaperSearchService(getContentStore(context));
		}
		return feedService;
	}

	public static synchronized ThreadPool getThreadPool() {
		if (threadPool == null) {
			threadPool = new ThreadPool();
		}
		return threadPool;
	}

	/** A web client for the caller's context that honours Wi-Fi-only mode. */
	public static HttpClient getHttpClient(Context context) {
		// A new client on every call, built over the caller's context rather than the
		// application's.
		return new WifiOnlyHttpClient(context, (byte) 0);
	}

	public static InstapaperService getInstapaperService(Context context, HttpClient httpClient) {
		// The context is not used; each call makes a new service over the given client.
		return new InstapaperService(httpClient);
	}

	public static InstapaperClient getInstapaperClient(Context context, HttpClient httpClient) {
		return new InstapaperClient(httpClient);
	}

	public static AccountService getAccountService(Context context, HttpClient httpClient) {
		return new AccountService(httpClient);
	}

	/** The client of the likes service. */
	public static BillingHelper getBillingHelper(Context context, HttpClient httpClient) {
		return new BillingHelper(httpClient);
	}
}
