/*
 * Turns the activity's progress indicator on. RefreshFolderFinishTask and
 * LoadArticlesFromRepositoryTask are among the tasks that turn it off again.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.util.ActivityUtils;

final class ShowLoadingIndicatorTask implements Runnable {

    final ViewFolder folder;
    final Activity activity;

    ShowLoadingIndicatorTask(ViewFolder folder, Activity activity) {
        this.folder = folder;
        this.activity = activity;

    }

    public final void run() {
        ActivityUtils.setProgressVisible(activity, true);
    }
}
