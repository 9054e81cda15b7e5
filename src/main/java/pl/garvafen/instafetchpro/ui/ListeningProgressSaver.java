package pl.garvafen.instafetchpro.ui;

import android.content.Context;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

/**
 * Stores how far the article has been listened to, keyed by the article id.
 */
final class ListeningProgressSaver implements Runnable {
	private final int progress;
	private final Article article;
	private final Context context;
	private final ListenArticle listenArticle;
	
	/**
	 * Creates a new listening progress saver.
	 * @param listenArticle
	 *            the article that saves listening progress
	 * @param article
	 *            the article to save progress for
	 * @param progress
	 *            the progress to be saved
	 * @param context
	 *            the context of the call
	 */
	ListeningProgressSaver(final ListenArticle listenArticle, 
	        final Article article, final int progress, final Context context) {
		this.listenArticle = listenArticle;
		this.article = article;
		this.progress = progress;
		this.context = context;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void run() {
		try {
			listenArticle.listeningProgressRepository.setListeningProgress(article.getId(),
					progress);
		} catch (final RepositoryException e) {
			// A repository failure is only logged: the exception is not rethrown, and this
			// progress value is not saved.
			ErrorLogger.log(context, "Couldn't set listening progress in the repository.", e);
		}
	}
}
