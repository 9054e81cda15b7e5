/*
 * Runs the stored task on any click, ignoring the dialog and the button index; a null callback
 * makes onClick throw NullPointerException.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final ArticleActions owner;
	final Runnable callback;

	ConfirmClickListener(ArticleActions owner, Runnable callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		callback.run();
	}
}
