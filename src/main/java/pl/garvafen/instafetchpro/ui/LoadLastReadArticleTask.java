/*
 * Loads the last read article and passes it to the dashboard's showLastReadArticle.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class LoadLastReadArticleTask implements Runnable {
    final Dashboard dashboard;
    final Activity activity;

    LoadLastReadArticleTask(Dashboard dashboard, Activity activity) {
        this.dashboard = dashboard;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Starts as null, so without a stored user the dashboard is still called, with null.
        Article article = null;
        try {
            if (Preferences.hasInstapaperUser(activity))
                article = dashboard.articleRepository.getLastReadArticle();
            dashboard.showLastReadArticle(article);
        } catch (RepositoryException re) {
            // On failure only a log entry is written and showLastReadArticle is not called, so the
            // dashboard keeps whatever it showed before.
            ErrorLogger.log(activity, "Couldn't load last read article from the repository.", re);
        }
    }
}
