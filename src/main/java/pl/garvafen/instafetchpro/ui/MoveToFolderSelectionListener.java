/*
 * Links a MoveToFolderDialog's row positions to folder ids and hands control to a follow-up
 * runnable.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

/**
 * Row listener of the target folder dialog: records the folder of the tapped row, closes the
 * dialog and runs the runnable that acts on the choice.
 */
final class MoveToFolderSelectionListener implements DialogInterface.OnClickListener
{
    final MoveToFolderDialog owner;
    final Runnable runnable;

    MoveToFolderSelectionListener(MoveToFolderDialog owner, Runnable runnable)
    {
        this.owner = owner;
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // folderIdsByIndex must hold a Long for every row position, because a missing key gives
        // null and the unboxing throws NullPointerException. The id is stored before the dismiss
        // and before the runnable runs.
        owner.selectedFolderId = ((Long) owner.folderIdsByIndex.get(Integer.valueOf(which))).longValue();
        dialog.dismiss();
        runnable.run();
    }
}
