/*
 * Button handler for the dashboard's credentials dialog that resets the dashboard's
 * credentialsDialogShown flag.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

/**
 * Refreshes the dashboard when a dialog button is clicked.
 */
final class CredentialsDialogOkListener implements DialogInterface.OnClickListener {
    final Dashboard dashboard;

    CredentialsDialogOkListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    /**
     * The which argument is ignored, so OK, cancel or any other button all clear the flag.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Clears the pending flag under credentialsDialogLock, so showCredentialsDialog may show its dialog again.
        synchronized (dashboard.credentialsDialogLock) {
            dashboard.credentialsDialogShown = false;
        }
    }
}
