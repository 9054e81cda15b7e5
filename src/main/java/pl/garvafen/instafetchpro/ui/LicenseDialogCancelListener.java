/*
 * The cancel button of the license dialog does nothing itself. The dialog closes, and its dismiss
 * listener then finishes the dashboard.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

final class LicenseDialogCancelListener implements DialogInterface.OnClickListener {
    final LicenseCheckCallback callback;

    LicenseDialogCancelListener(LicenseCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        /* no-op */
    }
}
