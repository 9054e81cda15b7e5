/*
 * Loads the folder list from the repository, adds the folders that are not stored there and sorts
 * the list by group. It then hands the list to the dashboard to show. A repository failure is
 * logged and reported both as feedback text and as a message.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.am.domain.FolderList;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class LoadFoldersTask implements Runnable {
    final Dashboard dashboard;
    final Activity activity;

    LoadFoldersTask(Dashboard dashboard, Activity activity) {
        this.dashboard = dashboard;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            FolderList folders = dashboard.folderRepository.getFolders();
            // addUnstoredFolders and then sortByGroup both run on the same list before it is shown.
            FolderList.addUnstoredFolders(folders);
            FolderList.sortByGroup(folders);
            dashboard.showFolders(folders);
        } catch (RepositoryException re) {
            ErrorLogger.log(activity, "Couldn't load folders from the repository.", re);
            ActivityUtils.showFeedbackTextResource(activity, R.string.feedback_internal_error);
            MessageHelper.showMessage(activity, R.string.msg_couldnt_load_folders_from_repository);
        } finally {
            // This runs in finally, so the progress indicator is hidden after success, after a
            // repository failure, and after any other exception as it propagates.
            ActivityUtils.setProgressVisible(activity, false);
        }
    }
}
