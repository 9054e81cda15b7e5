/*
 * Sets one article's read flag to false in the repository and confirms with a message. A
 * repository error and any other exception are logged with their own texts. Both show the same
 * failure message to the user.
 */
package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class MarkUnreadArticleTask implements Runnable {
    final ArticleActions actions;
    final Article article;

    MarkUnreadArticleTask(ArticleActions actions, Article article) {
        this.actions = actions;
        this.article = article;
    }

    @Override
    public final void run() {
        try {
            // The false argument is the only change in behavior from MarkReadArticleTask, apart
            // from the message resources.
            actions.articlesRepository.setIsRead(article, false);
            MessageHelper.showMessage(actions.activity, R.string.msg_article_marked_unread_successfully);
        } catch (RepositoryException re) {
            ErrorLogger.log(actions.activity, "Couldn't mark article unread in repository.", re);
            MessageHelper.showMessage(actions.activity, R.string.msg_couldnt_mark_unread_internal_error);
        } catch (Exception e) {
            ErrorLogger.log(actions.activity, "Internal error while marking article unread.", e);
            MessageHelper.showMessage(actions.activity, R.string.msg_couldnt_mark_unread_internal_error);
        }
    }
}
