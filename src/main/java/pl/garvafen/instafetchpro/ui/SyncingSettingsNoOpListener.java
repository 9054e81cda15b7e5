package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

/**
 * Does nothing; the dialog closes itself when the button is pressed.
 */
final class SyncingSettingsNoOpListener
    implements android.content.DialogInterface.OnClickListener
{
    SyncingSettingsNoOpListener(SyncingSettings syncingsettings)
    {
        super();
        settings = syncingsettings;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    final SyncingSettings settings;
}
