/*
 * Runnable that reports a dashboard sync failure by LoginServiceError. It changes no progress or
 * feedback text, and each case acts only while Dashboard.isActive. Missing credentials open the
 * credentials dialog, and the other known reasons show a toast. An unknown reason throws
 * CursorNullException.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.common.CursorNullException;
import pl.garvafen.instafetchpro.app.services.LoginServiceError;

final class ShowHeadersSyncFailureTask implements Runnable {
    final Dashboard dashboard;
    final LoginServiceError failReason;
    final Activity activity;

    ShowHeadersSyncFailureTask(Dashboard dashboard, LoginServiceError failReason, Activity activity) {
        this.dashboard = dashboard;
        this.failReason = failReason;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A null failReason throws NullPointerException at this switch.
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
            default:
                throw new CursorNullException("Unknown fail reason.");
        }
    }
}
