package pl.garvafen.instafetchpro.ui;

import android.view.View;

final class ResetSlidersClickListener implements View.OnClickListener {
    ResetSlidersClickListener(ListeningSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        // The pending values are dropped before the sliders move; the stored values are reset
        // after.
        ListeningSettings.resetPendingSpeed(this.settings);
        ListeningSettings.resetPendingPitch(this.settings);
        // Both sliders return to 50, the reset position for speed and pitch.
        this.settings.speedSeekBar.setProgress(50);
        this.settings.pitchSeekBar.setProgress(50);
        ListeningSettings.resetSpeed(this.settings);
        ListeningSettings.resetPitch(this.settings);
    }

    private final ListeningSettings settings;
}
