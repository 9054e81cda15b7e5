/*
 * Batch FolderChosenCallback that passes its raw List and the chosen id in one call to the folder
 * screen's articleActions.moveArticles.
 */
package pl.garvafen.instafetchpro.ui;

import java.util.List;

/**
 * Moves every item of the list to the resolved folder.
 */
final class MoveArticlesToFolderCallback implements FolderChosenCallback {

    final ViewFolder folder;
    final List list;

    MoveArticlesToFolderCallback(ViewFolder folder, List list) {
        this.folder = folder;
        this.list = list;
    }

    public final void onFolderChosen(long id) {
        folder.articleActions.moveArticles(list, id);
    }
}
