package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.util.ActivityUtils;

/**
 * Restores the sentence position and refreshes every playback view from saved state.
 */
final class ArticleStateRestorer implements Runnable {
	private final int wordOffset;
	private final int numberOfWords;
	private final ListenArticle article;
	private final String text;
	private final Activity activity;
	
	/**
	 * Creates a new restorer.
	 * @param article
	 *            the activity that uses this listener
	 * @param wordOffset
	 *            the current word offset
	 * @param numberOfWords
	 *            the total number of words
	 * @param text
	 *            the text
	 * @param activity
	 *            the calling activity
	 */
	ArticleStateRestorer(final ListenArticle article, final int wordOffset, final int numberOfWords, 
			final String text, final Activity activity) {
		this.article = article;
		this.wordOffset = wordOffset;
		this.numberOfWords = numberOfWords;
		this.text = text;
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The sentence index is restored first so the updates that follow work from the restored
		// position.
		ListenArticle.postStatus(article, wordOffset);
		ListenArticle.postNotice(article, numberOfWords);
		ListenArticle.postText(article, text);
		ListenArticle.enableControls(article);
		ListenArticle.onSentenceSelected(article, numberOfWords);
		
		// hide the progress indicator
		ActivityUtils.setProgressVisible(activity, false);
	}
}
