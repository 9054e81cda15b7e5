package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

final class IntegrationCancelListener implements DialogInterface.OnClickListener {

    final IntegrationSettings settings;

    IntegrationCancelListener(final IntegrationSettings settings) {
        this.settings = settings;
    }

    /**
     * Cancel saves nothing; the dialog closes after the click.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
