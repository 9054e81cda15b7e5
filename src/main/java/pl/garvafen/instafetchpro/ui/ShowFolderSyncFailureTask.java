/*
 * Runnable that turns a LoginServiceError from a folder sync into feedback on screen. Progress is
 * hidden first. Each known reason then sets a feedback text and, while the folder screen is open,
 * either prompts for credentials or shows a toast. Missing credentials open the credentials
 * dialog, while failed login, no network and internal error each get their own toast. Internal
 * error alone uses the internal-error feedback text instead of the no-data one.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.common.CursorNullException;
import pl.garvafen.instafetchpro.app.services.LoginServiceError;
import pl.garvafen.instafetchpro.util.ActivityUtils;

/**
 * Reports a failed sync. Progress is hidden and the feedback text is set for every reason.
 */
final class ShowFolderSyncFailureTask implements Runnable {

    final ViewFolder folder;
    final Activity activity;
    final LoginServiceError reason;

    ShowFolderSyncFailureTask(ViewFolder folder, Activity activity, LoginServiceError reason) {
        this.folder = folder;
        this.activity = activity;
        this.reason = reason;
    }

    /**
     * Progress is hidden before the switch, so even the throwing default case leaves it hidden.
     */
    public final void run() {
        ActivityUtils.setProgressVisible(activity, false);
        // A null reason throws NullPointerException here, as with any switch on an enum.
        switch (reason) {
            case InstapaperCredentialsNotSet:
                ActivityUtils.showFeedbackTextResource(activity, R.string.feedback_no_data_to_display);
                // Prompts and messages appear only while ViewFolder.isOpen(), so nothing
                // pops up over another screen. The feedback text is still updated.
                if (ViewFolder.isOpen()) folder.showCredentialsDialog();
                break;

            // A failed login keeps the no-data feedback text and shows a toast, but gives no
            // credentials prompt.
            case InstapaperLoginFailed:
                ActivityUtils.showFeedbackTextResource(activity, R.string.feedback_no_data_to_display);
                if (ViewFolder.isOpen())
                    MessageHelper.showMessage(activity, R.string.msg_couldnt_sync_login_failed);
                break;

            case NoNetwork:
                ActivityUtils.showFeedbackTextResource(activity, R.string.feedback_no_data_to_display);
                if (ViewFolder.isOpen())
                    MessageHelper.showMessage(activity, R.string.msg_couldnt_sync_no_network);
                break;

            case InternalError:
                ActivityUtils.showFeedbackTextResource(activity, R.string.feedback_internal_error);
                if (ViewFolder.isOpen())
                    MessageHelper.showMessage(activity, R.string.msg_couldnt_sync_internal_error);
                break;

            // Any reason without a case throws CursorNullException instead of leaving progress off
            // with no feedback.
            default:
                throw new CursorNullException("Unknown fail reason.");
        }
    }
}
