package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

/**
 * Clears the folder while holding folder.syncLock, so it cannot overlap other code synchronized on
 * that lock.
 */
final class ClearFolderDialogListener implements DialogInterface.OnClickListener {

    final ViewFolder folder;

    ClearFolderDialogListener(ViewFolder folder) {
        this.folder = folder;
    }

    public final void onClick(DialogInterface dialog, int which) {
        synchronized (folder.syncLock) {
            folder.clearFolder();
        }
    }
}
