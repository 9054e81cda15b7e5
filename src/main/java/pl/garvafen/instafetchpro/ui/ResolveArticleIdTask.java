package pl.garvafen.instafetchpro.ui;

/**
 * Reads the folder chosen in the dialog and passes its id on.
 */
final class ResolveArticleIdTask implements Runnable {

    final ViewFolder folder;
    final MoveToFolderDialog idSource;
    final IdCallback2 callback;

    ResolveArticleIdTask(ViewFolder folder, MoveToFolderDialog idSource, IdCallback2 callback) {
        this.folder = folder;
        this.idSource = idSource;
        this.callback = callback;
    }

    public final void run() {
        long selectedFolderId = idSource.getSelectedFolderId();
        // -1 means no folder was selected; the callback is then never invoked.
        if (selectedFolderId != -1) {
            callback.onIdResolved(selectedFolderId);
        }
    }
}
