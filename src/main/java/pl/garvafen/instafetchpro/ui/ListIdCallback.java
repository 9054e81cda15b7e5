package pl.garvafen.instafetchpro.ui;

import java.util.List;

/**
 * Moves every item of the list to the resolved folder.
 */
final class ListIdCallback implements IdCallback2 {

    final ViewFolder folder;
    final List list;

    ListIdCallback(ViewFolder folder, List list) {
        this.folder = folder;
        this.list = list;
    }

    public final void onIdResolved(long id) {
        folder.articleActions.moveArticles(list, id);
    }
}
