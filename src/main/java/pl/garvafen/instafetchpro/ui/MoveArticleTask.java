/*
 * Records that one article should be moved to folderId, writing to the repository only where
 * something changes, and reports the outcome with a message. Repository and other errors are
 * logged and shown as the move error message.
 */
package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class MoveArticleTask implements Runnable {
	final ArticleActions owner;
	final Article article;
	final long folderId;

	MoveArticleTask(ArticleActions owner, Article article, long folderId) {
		this.owner = owner;
		this.article = article;
		this.folderId = folderId;
	}

	@Override
	public final void run() {
		try {
			boolean folderIdsDiffer = false;

			if (article.getIsMarkedForArchival() && folderId != 3L) {
				// We unmark the article for archival if the new folder is not Archive (3).
				owner.articlesRepository.setIsMarkedForArchival(article, false);
			}

			// A pending target above zero is compared instead of the current folder: for an
			// article in folder 1 with a pending move to 4, moving to 4 writes nothing, while
			// moving to 1 overwrites the pending target with 1.
			if (article.getFolderArticleIsMarkedForMovingTo() > 0) {
				// A moving operation is already scheduled
				folderIdsDiffer = folderId != article.getFolderArticleIsMarkedForMovingTo();
			} else {
				folderIdsDiffer = folderId != article.getFolderId();
			}

			if (folderIdsDiffer) {
				owner.articlesRepository.setFolderArticleIsMarkedForMovingTo(article, folderId);
			}

			// Shown even when neither repository write was needed.
			MessageHelper.showMessage(owner.activity, R.string.msg_article_marked_for_moving_successfully);
		} catch (RepositoryException e) {
			ErrorLogger.log(owner.activity, "Couldn't move article in repository.", e);
			MessageHelper.showMessage(owner.activity, R.string.msg_couldnt_move_internal_error);
		} catch (Exception e) {
			ErrorLogger.log(owner.activity, "Internal error while moving article.", e);
			MessageHelper.showMessage(owner.activity, R.string.msg_couldnt_move_internal_error);
		}
	}
}
