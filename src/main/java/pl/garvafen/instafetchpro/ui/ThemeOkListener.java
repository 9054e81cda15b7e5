/*
 * OK handler of the theme dialog. When settings.themeIndex differs from the index the dialog
 * opened with and lies inside options, it saves the matching Theme and restarts the dashboard. The
 * dialog is dismissed in every case.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.prefs.Theme;

final class ThemeOkListener implements DialogInterface.OnClickListener {
    /**
     * selected is the index at opening, options are the shown names that Theme.valueOf must
     * accept, and settings.themeIndex holds the pending pick.
     */
    ThemeOkListener(MiscSettings settings, int selected, String[] options, Activity activity) {
        this.settings = settings;
        this.selected = selected;
        this.options = options;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Example with three options opened at 1: themeIndex 1 returns and dismisses, themeIndex 2
        // saves options[2] and restarts, themeIndex 5 saves nothing.
        try {
            // Nothing is saved when the pending choice equals the one the dialog opened with. The
            // finally block still dismisses.
            if (this.settings.themeIndex == this.selected) {
                return;
            }

            // An index outside the options array is ignored.
            if (this.settings.themeIndex >= 0 && this.settings.themeIndex < this.options.length) {
                String themeName = this.options[this.settings.themeIndex];
                // Theme.valueOf throws if the option text is not a Theme constant name. The dialog
                // still closes.
                Preferences.setTheme(this.activity, Theme.valueOf(themeName));
                // Restart the dashboard so the new theme is applied.
                Context context = this.activity;
                Intent intent = IntentLauncher.createDashboardIntent(context);
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing dashboard, so
                // the restart uses the new theme.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        } finally {
            dialog.dismiss();
        }

    }

    private final Activity activity;
    private final String[] options;
    private final MiscSettings settings;
    private final int selected;
}
