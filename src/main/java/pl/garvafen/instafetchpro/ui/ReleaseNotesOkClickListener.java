/*
 * When OK is pressed, saves the task's versionCode through the dashboard's settings store as the
 * latest version whose release notes were read. A repository failure is only logged.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class ReleaseNotesOkClickListener implements DialogInterface.OnClickListener {
    final ShowReleaseNotesTask task;

    ReleaseNotesOkClickListener(ShowReleaseNotesTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            task.dashboard.settingsStore.setLatestVersionCodeOfReadReleaseNotes(task.versionCode);
        } catch (RepositoryException re) {
            ErrorLogger.log(task.activity, "Repository error occurred while trying to set latestVersionCodeOfReadReleaseNotes app meta data.", re);
        }
        // The dismiss happens after the try block, so the dialog closes whether or not the save
        // succeeded.
        dialog.dismiss();
    }
}
