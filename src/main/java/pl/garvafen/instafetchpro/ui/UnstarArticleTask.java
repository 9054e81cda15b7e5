/*
 * Marks one article for unstarring in the repository and confirms with a message. A repository
 * error and any other exception are each logged with their own text. Both show the same unstar
 * failure message.
 */
package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class UnstarArticleTask implements Runnable {
    final ArticleActions actions;
    final Article article;

    UnstarArticleTask(ArticleActions actions, Article article) {
        this.actions = actions;
        this.article = article;
    }

    @Override
    public final void run() {
        try {
            // The flag is set to true, which marks the article for unstarring; it is not a false
            // value written to the starring flag.
            actions.articlesRepository.setIsMarkedForUnstarring(article, true);
            MessageHelper.showMessage(actions.activity, R.string.msg_article_marked_for_unstarring_successfully);
        } catch (RepositoryException re) {
            ErrorLogger.log(actions.activity, "Couldn't unstar article in repository.", re);
            MessageHelper.showMessage(actions.activity, R.string.msg_couldnt_unstar_internal_error);
        } catch (Exception e) {
            ErrorLogger.log(actions.activity, "Internal error while unstarring article.", e);
            MessageHelper.showMessage(actions.activity, R.string.msg_couldnt_unstar_internal_error);
        }
    }
}
