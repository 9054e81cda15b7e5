/*
 * Turns each change of the auto-start switch into a write to Preferences, with the activity as the
 * context.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.widget.CompoundButton;

import pl.garvafen.instafetchpro.prefs.Preferences;

/**
 * Writes the auto-start speech flag to preferences immediately on each toggle, with no confirm
 * step.
 */
final class AutoStartSpeechToggleListener implements CompoundButton.OnCheckedChangeListener {
    AutoStartSpeechToggleListener(ListeningSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Programmatic setChecked calls trigger this as well as taps, so restoring the switch's
        // state writes the same flag again.
        Preferences.setAutoSpeechStartSpeechEnabled(this.activity, checked);
    }

    private final Activity activity;
    private final ListeningSettings settings;
}
