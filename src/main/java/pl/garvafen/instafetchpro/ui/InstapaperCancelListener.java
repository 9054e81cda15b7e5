package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

final class InstapaperCancelListener implements DialogInterface.OnClickListener {

    final InstapaperSettings settings;

    InstapaperCancelListener(final InstapaperSettings settings) {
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
