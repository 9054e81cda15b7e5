/*
 * Runnable holding a fixed enabled value that it applies to every voice control of a
 * ListeningSettings screen.
 */
package pl.garvafen.instafetchpro.ui;

/**
 * Toggles all eight voice controls as one group. A control added to the screen needs a line here
 * to follow along.
 */
final class SettingsControlsEnabledUpdater implements Runnable {
    SettingsControlsEnabledUpdater(ListeningSettings settings, boolean enabled) {
        this.settings = settings;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        // All eight calls use the same value, so after a run the group is never mixed; for
        // example, false greys out both seek bars, the three buttons, the spinner and both check
        // boxes.
        this.settings.speedSeekBar.setEnabled(this.enabled);
        this.settings.pitchSeekBar.setEnabled(this.enabled);
        this.settings.sampleButton.setEnabled(this.enabled);
        this.settings.resetButton.setEnabled(this.enabled);
        this.settings.languageSpinner.setEnabled(this.enabled);
        this.settings.autoDetectCheckBox.setEnabled(this.enabled);
        this.settings.autoStartCheckBox.setEnabled(this.enabled);
        this.settings.installVoicesButton.setEnabled(this.enabled);
    }

    private final boolean enabled;
    private final ListeningSettings settings;
}
