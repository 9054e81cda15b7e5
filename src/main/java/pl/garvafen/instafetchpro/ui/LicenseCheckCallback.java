/*
 * Handles license check results for the dashboard and does nothing once the dashboard is
 * finishing. A refused license queues a report when a network is connected. It then builds an
 * error dialog with buy and cancel buttons and registers it with a listener that finishes the
 * dashboard on dismiss. A check error is only logged, and an allowed license changes nothing.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.AlertDialog;

import com.android.vending.licensing.LicenseCheckerCallback;

import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.NetworkUtils;

final class LicenseCheckCallback implements LicenseCheckerCallback {
    final Dashboard dashboard;

    LicenseCheckCallback(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void allow() {
        if (dashboard.isFinishing())
            return;
    }

    @Override
    public final void dontAllow() {
        if (!dashboard.isFinishing()) {
            // Report the invalid license in the background when online
            if (NetworkUtils.isNetworkConnected(dashboard))
                dashboard.taskQueue.submit(new SendInvalidLicenseTask(this));
            // The dialog's buttons and the dismiss listener each keep this callback, so they can
            // reach the dashboard later.
            AlertDialog dialog = new AlertDialog.Builder(dashboard)
                    .setIcon(R.drawable.ic_dialog_error)
                    .setTitle(R.string.dialog_title_license_not_valid)
                    .setMessage(R.string.dialog_message_license_not_valid)
                    .setPositiveButton(R.string.btn_buy,
                            new LicenseDialogBuyListener(this))
                    .setNegativeButton(R.string.btn_cancel,
                            new LicenseDialogCancelListener(this)).create();
            // The last argument finishes the dashboard when the dialog is dismissed, so leaving
            // the dialog by either button also leaves the dashboard.
            DialogManager.showDialog(dashboard, AppConstants.boxedInt1, dialog, true, new LicenseDialogDismissListener(this));
        }
    }

    @Override
    public final void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode) {
        // The throwable is null because this path has only an error code, no exception.
        ErrorLogger.log(dashboard, "Error while checking license. Error code: " + errorCode + ".", null);
        if (dashboard.isFinishing())
            return;
    }
}
