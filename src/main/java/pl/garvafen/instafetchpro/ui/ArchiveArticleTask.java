/*
 * Marks one article for archival in the repository, clears its stored content, reports success
 * through MessageHelper and then runs the optional callback. A RepositoryException or any other
 * exception is logged with ErrorLogger and shown as the archive error message, and the callback is
 * then skipped.
 */
package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class ArchiveArticleTask implements Runnable {
	final ArticleActions owner;
	final Article article;
	final Runnable callback;

	ArchiveArticleTask(ArticleActions owner, Article article, Runnable callback) {
		this.owner = owner;
		this.article = article;
		this.callback = callback;
	}

	@Override
	public final void run(){
		try {
			// The archival flag is written before the content is cleared, so a failure in
			// setContent leaves the article marked for archival but still holding its content.
			owner.articlesRepository.setIsMarkedForArchival(article, true);
			owner.articlesRepository.setContent(article, null);
			MessageHelper.showMessage(owner.activity, R.string.msg_article_marked_for_archival_successfully);

			if (callback != null) {
				callback.run();
			}
		} catch (RepositoryException e) {
			ErrorLogger.log(owner.activity, "Couldn't archive article in repository.", e);
			MessageHelper.showMessage(owner.activity, R.string.msg_couldnt_archive_internal_error);
		} catch (Exception e) {
			ErrorLogger.log(owner.activity, "Internal error while archiving article.", e);
			MessageHelper.showMessage(owner.activity, R.string.msg_couldnt_archive_internal_error);
		}
	}
}
