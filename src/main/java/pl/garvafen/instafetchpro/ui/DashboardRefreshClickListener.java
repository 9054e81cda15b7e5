package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

/**
 * Refreshes the dashboard when a dialog button is clicked.
 */
final class DashboardRefreshClickListener implements DialogInterface.OnClickListener {
    final Dashboard dashboard;

    DashboardRefreshClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Clears the pending flag under syncLock, so askToSync may show its dialog again.
        synchronized (dashboard.syncLock) {
            dashboard.syncPending = false;
        }
    }
}
