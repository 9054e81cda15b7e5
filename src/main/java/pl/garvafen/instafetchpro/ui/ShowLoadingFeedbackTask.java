package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.util.ActivityUtils;

/**
 * Shows the progress indicator and the loading feedback text on the activity. Tasks such as
 * LoadFoldersTask hide the progress again in their finally blocks.
 */
final class ShowLoadingFeedbackTask implements Runnable {
    final Activity dashboard;
    final Activity activity;

    ShowLoadingFeedbackTask(Activity dashboard, Activity activity) {
        this.dashboard = dashboard;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ActivityUtils.setProgressVisible(activity, true);
        ActivityUtils.showFeedbackTextResource(activity, R.string.feedback_loading_data);
    }
}
