/*
 * Loads a folder's articles from the repository by folder id and passes them to the view. A
 * repository failure is logged and reported with a feedback text and a message, and the progress
 * indicator is hidden whatever the outcome.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.am.domain.ArticleList;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class LoadArticlesFromRepositoryTask implements Runnable {

    final ViewFolder folder;
    final Activity activity;

    LoadArticlesFromRepositoryTask(ViewFolder folder, Activity activity) {
        this.folder = folder;
        this.activity = activity;
    }

    public final void run() {
        try {
            // Requires folder.folder to be non-null.
            ArticleList articles = folder.articleRepository.getArticlesInFolder(folder.folder.getId());
            folder.showArticles(articles);
        } catch (RepositoryException e) {
            ErrorLogger.log(activity, "Couldn't load articles from the repository.", e);
            ActivityUtils.showFeedbackTextResource(activity, R.string.feedback_internal_error);
            MessageHelper.showMessage(activity, R.string.msg_couldnt_load_articles_from_repository);
        } finally {
            // Kept in finally so the indicator is cleared on success, on RepositoryException and
            // on any other exception that escapes.
            ActivityUtils.setProgressVisible(activity, false);
        }

    }
}
