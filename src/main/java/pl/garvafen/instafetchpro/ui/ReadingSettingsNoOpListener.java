package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

final class ReadingSettingsNoOpListener implements DialogInterface.OnClickListener {
    ReadingSettingsNoOpListener(ReadingSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    private final ReadingSettings settings;
}
