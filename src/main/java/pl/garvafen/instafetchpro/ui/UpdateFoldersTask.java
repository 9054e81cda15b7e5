/*
 * Puts a new folder list on the dashboard. The first time, when no adapter exists yet, it builds
 * the list view through showFolderList; after that, it swaps the folders into the existing
 * adapter.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.am.domain.FolderList;
import pl.garvafen.instafetchpro.util.ActivityUtils;

final class UpdateFoldersTask implements Runnable {
    final Dashboard dashboard;
    final FolderList folders;
    final Activity activity;

    UpdateFoldersTask(Dashboard dashboard, FolderList folders, Activity activity) {
        this.dashboard = dashboard;
        this.folders = folders;
        this.activity = activity;
    }

    @Override
    public final void run() {
        FolderListAdapter adapter = dashboard.getFolderAdapter();
        if (adapter == null)
            dashboard.showFolderList(folders);
        else
            adapter.replaceFolders(folders);
        // An empty list shows the no-data feedback. Any other size clears the feedback by setting
        // an empty string.
        if (folders.size() == 0)
            ActivityUtils.showFeedbackTextResource(activity, R.string.feedback_no_data_to_display);
        else
            ActivityUtils.showFeedbackText(activity, "");
    }
}
