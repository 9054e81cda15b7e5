package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.util.ActivityUtils;

final class SettingsRefreshTask implements Runnable {
    SettingsRefreshTask(ListeningSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    /**
     * Calls access$500, then access$300 with true, and hides the progress indicator last.
     */
    @Override
    public final void run() {
        ListeningSettings.access$500(this.settings);
        ListeningSettings.access$300(this.settings, true);
        ActivityUtils.setProgressVisible(this.activity, false);
    }

    private final Activity activity;
    private final ListeningSettings settings;
}
