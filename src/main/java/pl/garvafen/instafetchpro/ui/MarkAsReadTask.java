package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

/**
 * A background task that marks an article as read.
 */
final class MarkAsReadTask implements Runnable {
	private final Article article;
	private final Activity activity;
	private final ListenArticle listenArticle;

	/**
	 * Creates a new background task to mark an article as read.
	 * @param listenArticle
	 *            the parent activity
	 * @param article
	 *            the article to be marked as read
	 * @param activity
	 *            the input activity
	 */
	MarkAsReadTask(final ListenArticle listenArticle, 
	        final Article article, final Activity activity) {
		this.listenArticle = listenArticle;
		this.article = article;
		this.activity = activity;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void run() {
		// Marks the article read in the repository.
		try {
			listenArticle.articleRepository.setIsRead(article, true);
		} catch (final RepositoryException e) {
			// A repository failure is only logged: the exception is not rethrown and the article
			// stays unread.
			ErrorLogger.log(activity, //
					"Coudln't mark article as read in the repository.", e);
		}
	}
}
