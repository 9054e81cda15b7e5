package pl.garvafen.instafetchpro.ui;

/**
 * Reads the folder chosen in the dialog and passes its id on.
 */
final class ResolveFolderIdTask implements Runnable {

    final ViewFolder folder;
    final MoveToFolderDialog idSource;
    final FolderChosenCallback callback;

    ResolveFolderIdTask(ViewFolder folder, MoveToFolderDialog idSource, FolderChosenCallback callback) {
        this.folder = folder;
        this.idSource = idSource;
        this.callback = callback;
    }

    public final void run() {
        long selectedFolderId = idSource.getSelectedFolderId();
        // -1 means no folder was selected; the callback is then never invoked.
        if (selectedFolderId != -1) {
            callback.onFolderChosen(selectedFolderId);
        }
    }
}
