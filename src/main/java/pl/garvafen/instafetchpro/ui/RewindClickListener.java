package pl.garvafen.instafetchpro.ui;

import android.view.View;

final class RewindClickListener implements View.OnClickListener {
	private final ListenArticle article;
	
	/**
	 * Creates a new rewind click listener.
	 * @param article
	 *            the article that uses this listener.
	 */
	RewindClickListener(final ListenArticle article) {
		this.article = article;
	}

	@Override
	public final void onClick(final View view) {
		// Delegates to the static helper on ListenArticle; this listener keeps no state of its
		// own.
		ListenArticle.previousSentence(article);
	}
}
