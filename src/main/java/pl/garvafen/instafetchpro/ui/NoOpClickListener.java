/*
 * A dialog click listener that does nothing, for buttons that only need to close their dialog.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        /* no-op */
    }
}
