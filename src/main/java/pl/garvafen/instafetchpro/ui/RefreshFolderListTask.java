/*
 * Runnable that tells the dashboard's folder list adapter to redraw after its data changed.
 */
package pl.garvafen.instafetchpro.ui;

/**
 * Refreshes the folder list display. It does nothing while there is no adapter.
 */
final class RefreshFolderListTask implements Runnable {
    final Dashboard dashboard;

    RefreshFolderListTask(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void run() {
        // Fetched on every run; for example, 3 folders lead to notifyDataSetChanged and 0 folders
        // to notifyDataSetInvalidated.
        FolderListAdapter adapter = dashboard.getFolderAdapter();
        if (adapter == null)
            return;
        // An empty adapter is invalidated rather than notified of a change.
        if (adapter.getCount() > 0)
            adapter.notifyDataSetChanged();
        else
            adapter.notifyDataSetInvalidated();
    }
}
