package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

final class MiscSettingsIgnoreListener implements DialogInterface.OnClickListener {
    MiscSettingsIgnoreListener(MiscSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    private final MiscSettings settings;
}
