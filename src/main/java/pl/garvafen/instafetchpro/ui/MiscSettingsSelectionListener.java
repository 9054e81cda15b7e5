package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

final class MiscSettingsSelectionListener implements DialogInterface.OnClickListener {
    MiscSettingsSelectionListener(MiscSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Records the pending choice only. ThemeOkListener reads it later and applies it.
        this.settings.themeIndex = which;
    }

    private final MiscSettings settings;
}
