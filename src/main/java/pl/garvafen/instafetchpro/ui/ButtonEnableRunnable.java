/*
 * Sets one button's enabled state to a value fixed at construction when run; as a Runnable, the
 * change can be queued, for example onto the UI thread that owns the view.
 */
package pl.garvafen.instafetchpro.ui;

import android.widget.Button;

final class ButtonEnableRunnable implements Runnable {

    final InstallSpecificVoicesSettings settings;
    final Button button;
    final boolean enabled;

    ButtonEnableRunnable(final InstallSpecificVoicesSettings settings,
                         final Button button,
                         final boolean enabled) {
        this.settings = settings;
        this.button = button;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        button.setEnabled(enabled);
    }
}
