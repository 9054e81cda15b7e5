/*
 * Dialog click handler that saves the clicked item's index as the default article touch action,
 * then closes the dialog.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.content.DialogInterface;

import pl.garvafen.instafetchpro.prefs.Preferences;

final class ChoiceApplyListener implements DialogInterface.OnClickListener {
    ChoiceApplyListener(MiscSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The index is saved unchanged, so reordering the dialog's items changes which action each
        // stored number means.
        Preferences.setDefaultArticleTouchAction(this.activity, which);
        dialog.dismiss();
    }

    private final Activity activity;
    private final MiscSettings settings;
}
