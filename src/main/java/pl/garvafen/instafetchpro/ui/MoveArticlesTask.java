/*
 * Marks each article in a list for moving to the folder with the given id, then reports how many
 * articles were marked. Repository errors and other exceptions are logged and share one error
 * message. The progress indicator is hidden in every outcome.
 */
package pl.garvafen.instafetchpro.ui;

import java.util.List;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class MoveArticlesTask implements Runnable {
    final ArticleActions actions;
    final List articles;
    final long folderId;

    MoveArticlesTask(ArticleActions actions, List articles, long folderId) {
        this.actions = actions;
        this.articles = articles;
        this.folderId = folderId;
    }

    @Override
    public final void run() {
        try {
            // Articles are marked one at a time. A failure midway leaves the earlier articles
            // marked and skips the success message.
            for (Object article : articles)
                actions.articlesRepository.setFolderArticleIsMarkedForMovingTo((Article)article, folderId);
            // The count is the size of the whole list, so five articles replace "${articlesCount}"
            // with "5".
            MessageHelper.showMessage(actions.activity, actions.activity
                    .getString(R.string.msg_articles_marked_for_moving_successfully).replace("${articlesCount}", articles.size() + ""));
        } catch (RepositoryException re) {
            ErrorLogger.log(actions.activity, "Couldn't move articles in repository.", re);
            MessageHelper.showMessage(actions.activity, R.string.msg_couldnt_move_internal_error);
        } catch (Exception e) {
            ErrorLogger.log(actions.activity, "Internal error while moving articles.", e);
            MessageHelper.showMessage(actions.activity, R.string.msg_couldnt_move_internal_error);
        } finally {
            ActivityUtils.setProgressVisible(actions.activity, false);
        }
    }
}
