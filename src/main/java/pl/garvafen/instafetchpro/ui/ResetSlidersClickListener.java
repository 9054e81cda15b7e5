package pl.garvafen.instafetchpro.ui;

import android.view.View;

final class ResetSlidersClickListener implements View.OnClickListener {
    ResetSlidersClickListener(ListeningSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        // access$600 and access$700 run before the sliders move; access$1100 and access$1200 run
        // after.
        ListeningSettings.access$600(this.settings);
        ListeningSettings.access$700(this.settings);
        // Both sliders return to 50, the reset position for speed and pitch.
        this.settings.speedSeekBar.setProgress(50);
        this.settings.pitchSeekBar.setProgress(50);
        ListeningSettings.access$1100(this.settings);
        ListeningSettings.access$1200(this.settings);
    }

    private final ListeningSettings settings;
}
