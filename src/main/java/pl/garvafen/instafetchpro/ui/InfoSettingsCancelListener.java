package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

final class InfoSettingsCancelListener implements DialogInterface.OnClickListener {

    final InfoSettings settings;

    InfoSettingsCancelListener(final InfoSettings settings) {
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
