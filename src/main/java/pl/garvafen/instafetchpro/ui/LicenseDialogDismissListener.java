/*
 * Finishes the dashboard whenever the license dialog is dismissed, by either button or any other
 * action. As a result, a refused license always ends that screen.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

import pl.garvafen.instafetchpro.util.ActivityUtils;

final class LicenseDialogDismissListener implements DialogInterface.OnDismissListener {
    final LicenseCheckCallback callback;

    LicenseDialogDismissListener(LicenseCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ActivityUtils.finishActivity(callback.dashboard);
    }
}
