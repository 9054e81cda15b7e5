package pl.garvafen.instafetchpro.ui;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
	private final ListenArticle article;
	
	/**
	 * Creates a new play/pause click listener.
	 * @param article
	 *            the article that uses this listener.
	 */
	PlayPauseClickListener(final ListenArticle article) {
		this.article = article;
	}

	@Override
	public final void onClick(final View view) {
		// Clicks before the service is bound, or after it disconnects, are ignored.
		if (article.ttsService != null) {
			if (article.ttsService.isSpeaking()) {
				ListenArticle.pausePlayback(article);
			} else {
				article.resumePlayback();
			}
		}
		
	}
}
