package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

final class MiscSettingsNoOpListener implements DialogInterface.OnClickListener {
    MiscSettingsNoOpListener(MiscSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    private final MiscSettings settings;
}
