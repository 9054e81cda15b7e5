/*
 * Flags each article in the list for unstarring in the repository, then shows a success message
 * with the number of articles. A failure stops the loop part way: the error is logged, the unstar
 * error message is shown, and articles already flagged stay flagged.
 */
package pl.garvafen.instafetchpro.ui;

import java.util.List;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class UnstarArticlesTask implements Runnable {
	final ArticleActions owner;
	final List articles;

	UnstarArticlesTask(ArticleActions owner, List articles) {
		this.owner = owner;
		this.articles = articles;
	}

	@Override
	public final void run(){
		try {
			for (Article article : (List<Article>)articles) {
				owner.articlesRepository.setIsMarkedForUnstarring(article, true);
			}

			// ${articlesCount} becomes the list size, so a list of 2 articles reports 2 whether or
			// not any were already flagged.
			String message = owner.activity
					.getString(R.string.msg_articles_marked_for_unstarring_successfully)
					.replace("${articlesCount}", articles.size() + "");
			MessageHelper.showMessage(owner.activity, message);
		} catch (RepositoryException e) {
			ErrorLogger.log(owner.activity, "Couldn't unstar articles in repository.", e);
			MessageHelper.showMessage(owner.activity, R.string.msg_couldnt_unstar_internal_error);
		} catch (Exception e) {
			ErrorLogger.log(owner.activity, "Internal error while unstarring articles.", e);
			MessageHelper.showMessage(owner.activity, R.string.msg_couldnt_unstar_internal_error);
		} finally {
			// Switches off the indicator that unstarArticles switched on, whether the loop
			// finished or failed.
			ActivityUtils.setProgressVisible(owner.activity, false);
		}
	}
}
