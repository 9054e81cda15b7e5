/*
 * Cancel handler for the folder picker: it resets the owner's selectedFolderId to -1 so no target
 * is reported, then closes the dialog.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

final class MoveToFolderCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    MoveToFolderCancelListener(MoveToFolderDialog movetofolderdialog)
    {
        super();
        owner = movetofolderdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // -1 is also the value the MoveToFolderDialog constructor starts with, meaning nothing
        // chosen.
        owner.selectedFolderId = -1L;
        dialoginterface.dismiss();
    }

    final MoveToFolderDialog owner;
}
