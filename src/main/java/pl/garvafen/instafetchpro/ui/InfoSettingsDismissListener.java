package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

final class InfoSettingsDismissListener implements DialogInterface.OnClickListener {

    final InfoSettings settings;

    InfoSettingsDismissListener(final InfoSettings settings) {
        this.settings = settings;
    }

    /**
     * Nothing to do here; the dialog closes after a button click without further action.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
