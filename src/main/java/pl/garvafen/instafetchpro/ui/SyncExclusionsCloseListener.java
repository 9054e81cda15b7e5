/*
 * Close-button handler for the sync exclusions dialog. It only dismisses, because
 * SyncExclusionChoiceListener has already saved each toggle.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

final class SyncExclusionsCloseListener
    implements android.content.DialogInterface.OnClickListener
{
    SyncExclusionsCloseListener(SyncExclusionsDialog syncexclusionsdialog)
    {
        super();
        owner = syncexclusionsdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Nothing is committed here; closing keeps whatever the toggles wrote.
        dialoginterface.dismiss();
    }

    final SyncExclusionsDialog owner;
}
