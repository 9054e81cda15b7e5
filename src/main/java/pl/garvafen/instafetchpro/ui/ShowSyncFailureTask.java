/*
 * Turns a sync failure reason into UI feedback. Missing credentials open the dashboard's
 * credentials dialog, and login, network and internal failures each show their own message. Every
 * case checks the static Dashboard.isActive flag when the task runs, and nothing is shown when it
 * is false.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.common.CursorNullException;
import pl.garvafen.instafetchpro.app.services.ServiceFailure;

final class ShowSyncFailureTask implements Runnable {
    final Dashboard dashboard;
    final ServiceFailure failReason;
    final Activity activity;

    ShowSyncFailureTask(Dashboard dashboard, ServiceFailure failReason, Activity activity) {
        this.dashboard = dashboard;
        this.failReason = failReason;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (failReason) {
            case InstapaperCredentialsNotSet:
                if (Dashboard.isActive)
                    dashboard.showCredentialsDialog();
                break;
            case InstapaperLoginFailed:
                if (Dashboard.isActive)
                    MessageHelper.showMessage(activity, R.string.msg_couldnt_sync_login_failed);
                break;
            case NoNetwork:
                if (Dashboard.isActive)
                    MessageHelper.showMessage(activity, R.string.msg_couldnt_sync_no_network);
                break;
            case InternalError:
                if (Dashboard.isActive)
                    MessageHelper.showMessage(activity, R.string.msg_couldnt_sync_internal_error);
                break;
            // Any reason without a case here throws, so a new ServiceFailure value needs its own
            // case.
            default:
                throw new CursorNullException("Unknown fail reason.");
        }
    }
}
