/*
 * Closes the welcome screen and then opens the dashboard from the given activity, in that order.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

final class FinishWelcomeTask implements Runnable {

    final WelcomeScreen screen;
    final Activity activity;

    FinishWelcomeTask(WelcomeScreen screen, Activity activity) {
        this.screen = screen;
        this.activity = activity;
    }

    public final void run() {
        screen.finish();
        IntentLauncher.openDashboard(activity);
    }
}
