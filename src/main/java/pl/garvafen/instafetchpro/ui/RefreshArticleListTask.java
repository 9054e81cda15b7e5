package pl.garvafen.instafetchpro.ui;

/**
 * Tells the folder's article adapter, if one exists, that its data has changed.
 */
final class RefreshArticleListTask implements Runnable {

    final ViewFolder folder;

    RefreshArticleListTask(ViewFolder folder) {
        this.folder = folder;
    }

    public final void run() {
        ArticleListAdapter adapter = folder.getArticleAdapter();
        if (adapter != null) {
            // A non-empty adapter is refreshed with notifyDataSetChanged. An empty one is marked
            // invalid with notifyDataSetInvalidated.
            if (adapter.getCount() > 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetInvalidated();
            }
        }
    }
}
