package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.util.ActivityUtils;

/**
 * Turns the progress indicator on and shows the loading-data feedback text.
 */
final class ShowFolderLoadingFeedbackTask implements Runnable {

    final ViewFolder folder;
    final Activity activity;

    ShowFolderLoadingFeedbackTask(ViewFolder folder, Activity activity) {
        this.folder = folder;
        this.activity = activity;
    }

    public final void run() {
        ActivityUtils.setProgressVisible(activity, true);
        ActivityUtils.showFeedbackTextResource(activity, R.string.feedback_loading_data);
    }
}
