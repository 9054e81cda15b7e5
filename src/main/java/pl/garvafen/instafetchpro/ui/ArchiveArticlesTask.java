/*
 * Marks a list of articles for archival in the repository and clears each article's stored
 * content. It then reports how many articles were marked. Repository errors and any other
 * exception are logged and shown as one shared error message. The progress indicator is hidden in
 * every outcome.
 */
package pl.garvafen.instafetchpro.ui;

import java.util.List;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class ArchiveArticlesTask implements Runnable {
    final ArticleActions actions;
    final List articles;

    ArchiveArticlesTask(ArticleActions actions, List articles) {
        this.actions = actions;
        this.articles = articles;
    }

    @Override
    public final void run() {
        try {
            // Each element is cast to Article. If an update fails partway, the articles before it
            // stay changed and the success message is skipped.
            for (Object article : articles) {
                actions.articlesRepository.setIsMarkedForArchival((Article)article, true);
                actions.articlesRepository.setContent((Article)article, null);
            }
            // The placeholder takes the full list size, so three articles turn "${articlesCount}"
            // into "3".
            MessageHelper.showMessage(actions.activity, actions.activity
                    .getString(R.string.msg_articles_marked_for_archival_successfully).replace("${articlesCount}", articles.size() + ""));
        } catch (RepositoryException re) {
            ErrorLogger.log(actions.activity, "Couldn't archive articles in repository.", re);
            MessageHelper.showMessage(actions.activity, R.string.msg_couldnt_archive_internal_error);
        } catch (Exception e) {
            ErrorLogger.log(actions.activity, "Internal error while archiving articles.", e);
            MessageHelper.showMessage(actions.activity, R.string.msg_couldnt_archive_internal_error);
        } finally {
            // This runs in finally, so the progress indicator is hidden after success and after
            // either kind of failure.
            ActivityUtils.setProgressVisible(actions.activity, false);
        }
    }
}
