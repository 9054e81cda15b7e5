package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

/**
 * Used for the negative button. The dialog closes on that click, so no work is needed here.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
	final ArticleActions owner;

	DismissClickListener(ArticleActions owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		// Nothing to do
	}
}
