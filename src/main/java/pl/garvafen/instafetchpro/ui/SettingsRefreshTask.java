package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.util.ActivityUtils;

final class SettingsRefreshTask implements Runnable {
    SettingsRefreshTask(ListeningSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    /**
     * Shows the current settings, then enables the controls, and hides the progress indicator last.
     */
    @Override
    public final void run() {
        ListeningSettings.showCurrentSettings(this.settings);
        ListeningSettings.postControlsUpdate(this.settings, true);
        ActivityUtils.setProgressVisible(this.activity, false);
    }

    private final Activity activity;
    private final ListeningSettings settings;
}
