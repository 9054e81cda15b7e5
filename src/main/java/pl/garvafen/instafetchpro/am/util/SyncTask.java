/*
 * Starts a sync of every folder through InstaFetchService.
 */
package pl.garvafen.instafetchpro.am.util;

import android.app.Activity;

import pl.garvafen.http.HttpClient;
import pl.garvafen.instafetchpro.app.services.InstaFetchService;
import pl.garvafen.instafetchpro.util.ThreadPool;

/**
 * The automatic sync the dashboard starts shortly after it opens: a sync of all folders. The sync
 * service makes its own clients and runs on its own pool, so the given ones are not needed.
 */
public final class SyncTask {

	private final Activity activity;

	/**
	 * httpClient and worker are accepted but not stored.
	 */
	public SyncTask(Activity activity, HttpClient httpClient, ThreadPool worker) {
		this.activity = activity;
	}

	public void execute() {
		InstaFetchService.syncAll(activity);
	}
}
