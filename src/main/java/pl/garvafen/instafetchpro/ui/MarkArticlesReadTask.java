/*
 * Sets the read flag on each article in the list, then shows a success message with the number of
 * articles. A failure stops the loop part way: the error is logged, the mark-read error message is
 * shown, and articles already handled keep their new flag.
 */
package pl.garvafen.instafetchpro.ui;

import java.util.List;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class MarkArticlesReadTask implements Runnable {
	final ArticleActions owner;
	final List articles;

	MarkArticlesReadTask(ArticleActions owner, List articles) {
		this.owner = owner;
		this.articles = articles;
	}

	@Override
	public final void run(){
		try {
			for (Article article : (List<Article>)articles) {
				owner.articlesRepository.setIsRead(article, true);
			}

			// ${articlesCount} becomes the list size rather than a count of changed articles, so a
			// three-article list reports 3 even if some were already read.
			String message = owner.activity
					.getString(R.string.msg_articles_marked_read_successfully)
					.replace("${articlesCount}", articles.size() + "");
			MessageHelper.showMessage(owner.activity, message);
		} catch (RepositoryException e) {
			ErrorLogger.log(owner.activity, "Couldn't mark articles read in repository.", e);
			MessageHelper.showMessage(owner.activity, R.string.msg_couldnt_mark_read_internal_error);
		} catch (Exception e) {
			ErrorLogger.log(owner.activity, "Internal error while marking articles read.", e);
			MessageHelper.showMessage(owner.activity, R.string.msg_couldnt_mark_read_internal_error);
		} finally {
			// Switches off the indicator that markArticlesRead switched on, whether the loop
			// finished or failed.
			ActivityUtils.setProgressVisible(owner.activity, false);
		}
	}
}
