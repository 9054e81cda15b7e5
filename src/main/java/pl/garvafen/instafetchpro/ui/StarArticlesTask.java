/*
 * Flags each article in the list for starring in the repository, then shows a success message with
 * the number of articles. A failure stops the loop part way: the error is logged, the star error
 * message is shown, and articles already flagged stay flagged.
 */
package pl.garvafen.instafetchpro.ui;

import java.util.List;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class StarArticlesTask implements Runnable {
	final ArticleActions owner;
	final List articles;

	StarArticlesTask(ArticleActions owner, List articles) {
		this.owner = owner;
		this.articles = articles;
	}

	@Override
	public final void run(){
		try {
			for (Article article : (List<Article>)articles) {
				owner.articlesRepository.setIsMarkedForStarring(article, true);
			}

			// ${articlesCount} becomes the list size, so a list of 2 articles reports 2 whether or
			// not any were already flagged.
			String message = owner.activity
					.getString(R.string.msg_articles_marked_for_starring_successfully)
					.replace("${articlesCount}", articles.size() + "");
			MessageHelper.showMessage(owner.activity, message);
		} catch (RepositoryException e) {
			ErrorLogger.log(owner.activity, "Couldn't star articles in repository.", e);
			MessageHelper.showMessage(owner.activity, R.string.msg_couldnt_star_internal_error);
		} catch (Exception e) {
			ErrorLogger.log(owner.activity, "Internal error while starring articles.", e);
			MessageHelper.showMessage(owner.activity, R.string.msg_couldnt_star_internal_error);
		} finally {
			// Switches off the indicator that starArticles switched on, whether the loop finished
			// or failed.
			ActivityUtils.setProgressVisible(owner.activity, false);
		}
	}
}
