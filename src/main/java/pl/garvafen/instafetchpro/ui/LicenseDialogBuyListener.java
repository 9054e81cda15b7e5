/*
 * Handles the buy button of the license dialog by opening the app store from the dashboard. If no
 * activity can handle that request, a generic not-found message is shown instead.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

import pl.garvafen.common.ActivityLaunchException;

final class LicenseDialogBuyListener implements DialogInterface.OnClickListener {
    final LicenseCheckCallback callback;

    LicenseDialogBuyListener(LicenseCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            IntentLauncher.openAppStore(callback.dashboard);
        } catch (ActivityLaunchException ale) {
            MessageHelper.showMessage(callback.dashboard, R.string.msg_generic_activity_not_found_error);
        }
    }
}
