/*
 * Runnable that fills the listening settings' language spinner with settings.languages, then
 * restores the speed slider, the pitch slider and the selected language from the values it was
 * given. It uses the framework's simple spinner item for the closed spinner and the app's
 * spinner_item for the open list. The LanguageSelectionListener is attached as the last step.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

final class LanguageSpinnerSetupTask implements Runnable {
    /**
     * selectedIndex is a position in settings.languages; speedProgress and pitchProgress are seek
     * bar progress values.
     */
    LanguageSpinnerSetupTask(ListeningSettings settings, Context context, int speedProgress, int pitchProgress, int selectedIndex) {
        this.settings = settings;
        this.context = context;
        this.speedProgress = speedProgress;
        this.pitchProgress = pitchProgress;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final void run() {
        // Rows in the open list use spinner_item instead of the closed spinner's layout.
        ArrayAdapter adapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, this.settings.languages);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        this.settings.languageSpinner.setAdapter(adapter);
        // Sliders and selection are restored from the passed values before the selection listener
        // is attached.
        this.settings.speedSeekBar.setProgress(this.speedProgress);
        this.settings.pitchSeekBar.setProgress(this.pitchProgress);
        this.settings.languageSpinner.setSelection(this.selectedIndex);
        // The listener is given this task, not the settings, and reads the settings through its
        // package-private field.
        this.settings.languageSpinner.setOnItemSelectedListener(new LanguageSelectionListener(this));
    }

    final ListeningSettings settings;
    private final Context context;
    private final int speedProgress;
    private final int pitchProgress;
    private final int selectedIndex;
}
