package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

final class MiscSettingsCancelListener implements DialogInterface.OnClickListener {
    MiscSettingsCancelListener(MiscSettings settings) {
        this.settings = settings;
    }

    /**
     * Empty handler: the click changes no setting.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    private final MiscSettings settings;
}
