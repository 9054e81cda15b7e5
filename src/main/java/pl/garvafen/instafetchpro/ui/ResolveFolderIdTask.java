/*
 * Runnable that reads the dialog's selected folder id and, unless it is the -1 sentinel, passes it
 * to its FolderChosenCallback.
 */
package pl.garvafen.instafetchpro.ui;

/**
 * Reads the folder chosen in the dialog and passes its id on.
 */
final class ResolveFolderIdTask implements Runnable {

    final ViewFolder folder;
    final MoveToFolderDialog folderDialog;
    final FolderChosenCallback callback;

    ResolveFolderIdTask(ViewFolder folder, MoveToFolderDialog folderDialog, FolderChosenCallback callback) {
        this.folder = folder;
        this.folderDialog = folderDialog;
        this.callback = callback;
    }

    public final void run() {
        // Read when the task runs, not when it is built.
        long selectedFolderId = folderDialog.getSelectedFolderId();
        // -1 means no folder was selected; the callback is then never invoked.
        if (selectedFolderId != -1) {
            callback.onFolderChosen(selectedFolderId);
        }
    }
}
