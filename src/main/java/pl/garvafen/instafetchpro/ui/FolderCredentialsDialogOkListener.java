/*
 * Dialog button handler for the folder screen that resets ViewFolder.credentialsDialogShown to
 * false under folder.lock, whichever button was pressed.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

/**
 * Clears the folder's sync-request flag while holding folder.lock, so it cannot overlap other code
 * synchronized on that lock.
 */
final class FolderCredentialsDialogOkListener implements DialogInterface.OnClickListener {

    final ViewFolder folder;

    FolderCredentialsDialogOkListener(ViewFolder folder) {
        this.folder = folder;
    }

    public final void onClick(DialogInterface dialog, int which) {
        synchronized (folder.lock) {
            folder.credentialsDialogShown = false;
        }
    }
}
