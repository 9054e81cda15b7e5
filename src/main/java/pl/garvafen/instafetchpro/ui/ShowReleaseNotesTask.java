/*
 * Builds the release notes dialog and registers it with DialogManager under an id, without showing
 * it here. Its OK button stores versionCode through ReleaseNotesOkClickListener.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.app.AlertDialog;

import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DialogManager;

final class ShowReleaseNotesTask implements Runnable {
    final Dashboard dashboard;
    final Activity activity;
    final String releaseNotes;
    /**
     * This holds the constructor's latestVersionCodeOfReadReleaseNotes argument, which the OK
     * listener saves.
     */
    final int versionCode;

    ShowReleaseNotesTask(Dashboard dashboard, Activity activity, String releaseNotes, int latestVersionCodeOfReadReleaseNotes) {
        this.dashboard = dashboard;
        this.activity = activity;
        this.releaseNotes = releaseNotes;
        this.versionCode = latestVersionCodeOfReadReleaseNotes;
    }

    @Override
    public final void run() {
        // Because the dialog is not cancelable, the back key cannot close it, so OK is the only
        // way out and that path always tries to save the version.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_release_notes)
                .setMessage(releaseNotes).setCancelable(false)
                .setPositiveButton(R.string.btn_ok,
                        new ReleaseNotesOkClickListener(this))
                .create();
        DialogManager.registerDialog(activity, AppConstants.boxedInt1, dialog);
    }
}
