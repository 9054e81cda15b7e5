/*
 * Gets the HTTP client from the service locator and starts a SyncTask on the activity.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.http.HttpClient;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import pl.garvafen.instafetchpro.am.util.SyncTask;

final class StartSyncTask implements Runnable {
    final Dashboard dashboard;
    final Activity activity;

    StartSyncTask(Dashboard dashboard, Activity activity) {
        this.dashboard = dashboard;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Any exception here is logged, and no message is shown.
        try {
            HttpClient client = ServiceLocator.getHttpClient(activity);
            // The dashboard's taskQueue is passed to SyncTask. It is the same queue the license
            // callback uses for its report.
            new SyncTask(activity, client, dashboard.taskQueue).execute();
        } catch (Exception e) {
            ErrorLogger.log(activity, "Error while starting the sync.", e);
        }
    }
}
