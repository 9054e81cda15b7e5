/*
 * Marks each article in the list for deletion and clears its content one at a time, then shows a
 * message with the article count. Any exception stops the loop, so earlier articles stay changed
 * while later ones are left alone; the error is logged and the delete error message is shown.
 */
package pl.garvafen.instafetchpro.ui;

import java.util.List;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class DeleteArticlesTask implements Runnable {
	final ArticleActions owner;
	final List articles;

	DeleteArticlesTask(ArticleActions owner, List articles) {
		this.owner = owner;
		this.articles = articles;
	}

	@Override
	public final void run() {
		try {
			for (Article article : (List<Article>)articles) {
				owner.articlesRepository.setIsMarkedForDeletion(article, true);
				owner.articlesRepository.setContent(article, null);
			}

			// The count is the list size, so a list of 4 articles turns ${articlesCount} into 4.
			String message = owner.activity
					.getString(R.string.msg_articles_marked_for_deletion_successfully)
					.replace("${articlesCount}", articles.size() + "");
			MessageHelper.showMessage(owner.activity, message);
		} catch (RepositoryException e) {
			ErrorLogger.log(owner.activity, "Couldn't move articles in repository.", e);
			MessageHelper.showMessage(owner.activity, R.string.msg_couldnt_delete_internal_error);
		} catch (Exception e) {
			ErrorLogger.log(owner.activity, "Internal error while moving articles.", e);
			MessageHelper.showMessage(owner.activity, R.string.msg_couldnt_delete_internal_error);
		} finally {
			// Runs on success and failure alike, switching off the indicator that
			// performDeleteArticles switched on.
			ActivityUtils.setProgressVisible(owner.activity, false);
		}
	}
}
