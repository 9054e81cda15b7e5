package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.util.ActivityUtils;

/**
 * Restores the sentence position and refreshes every playback view from saved state.
 */
final class ArticleStateRestorer implements Runnable {
	private final int sentencesCount;
	private final int position;
	private final ListenArticle article;
	private final String text;
	private final Activity activity;
	
	/**
	 * Creates a new restorer.
	 * @param article
	 *            the activity that uses this listener
	 * @param sentencesCount
	 *            the number of sentences
	 * @param position
	 *            the current sentence position
	 * @param text
	 *            the text
	 * @param activity
	 *            the calling activity
	 */
	ArticleStateRestorer(final ListenArticle article, final int sentencesCount, final int position, 
			final String text, final Activity activity) {
		this.article = article;
		this.sentencesCount = sentencesCount;
		this.position = position;
		this.text = text;
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The sentence count and position are restored first so the updates that follow work from
		// the restored state.
		ListenArticle.postSentencesCount(article, sentencesCount);
		ListenArticle.postPosition(article, position);
		ListenArticle.postText(article, text);
		ListenArticle.enableControls(article);
		ListenArticle.updateNavButtons(article, position);
		
		// hide the progress indicator
		ActivityUtils.setProgressVisible(activity, false);
	}
}
