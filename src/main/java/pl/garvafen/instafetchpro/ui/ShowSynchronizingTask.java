/*
 * Sets the title to the synchronizing text and shows the progress indicator.
 * RefreshFolderFinishTask later replaces the title and hides the indicator.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.util.ActivityUtils;

final class ShowSynchronizingTask implements Runnable {

    final ViewFolder folder;
    final Activity activity;

    ShowSynchronizingTask(ViewFolder folder, Activity activity) {
        this.folder = folder;
        this.activity = activity;
    }

    public final void run() {
        ActivityUtils.setTitleResource(activity, R.string.title_synchronizing);
        ActivityUtils.setProgressVisible(activity, true);
    }
}
