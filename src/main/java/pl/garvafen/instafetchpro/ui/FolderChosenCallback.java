/*
 * Implemented by MoveArticleToFolderCallback and MoveArticlesToFolderCallback, and invoked by
 * ResolveFolderIdTask.
 */
package pl.garvafen.instafetchpro.ui;

/**
 * Receives a folder id once one has been chosen in the move dialog.
 */
interface FolderChosenCallback {
    void onFolderChosen(long folderId);
}
