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
        // Holding refreshLock stops this refresh from overlapping others that take the same lock.
        synchronized (dashboard.refreshLock) {
            dashboard.refreshDashboard();
        }
    }
}
