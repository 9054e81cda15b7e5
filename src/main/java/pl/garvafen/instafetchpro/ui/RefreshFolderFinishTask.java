/*
 * Ends a folder refresh by updating the view's title and hiding the progress indicator, which
 * ShowSynchronizingTask turns on.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.util.ActivityUtils;

final class RefreshFolderFinishTask implements Runnable {

    final ViewFolder folder;
    final Activity activity;

    RefreshFolderFinishTask(ViewFolder folder, Activity activity) {
        this.folder = folder;
        this.activity = activity;
    }

    public final void run() {
        folder.updateTitle();
        ActivityUtils.setProgressVisible(activity, false);
    }
}
