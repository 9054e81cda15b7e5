/*
 * Marks the listed articles as queued for content fetch in the folder view and refreshes the list
 * once if any were found. The progress indicator is turned on in every case.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import java.util.List;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;
import pl.garvafen.instafetchpro.error.ArticleIdentity;
import pl.garvafen.instafetchpro.util.ActivityUtils;

final class MarkArticlesQueuedTask implements Runnable {

    final ViewFolder folder;
    final List references;
    final Activity activity;

    MarkArticlesQueuedTask(ViewFolder folder, List references, Activity activity) {
        this.folder = folder;
        this.references = references;
        this.activity = activity;
    }

    public final void run() {
        boolean articlesStateChanged = false;
        // The raw list is read as ArticleIdentity entries, so any other element fails with
        // ClassCastException. Ids with no article in the view are skipped: three ids of which one
        // is found give one change and one refresh.
        for (ArticleIdentity identity : (Iterable<ArticleIdentity>) references) {
            Article article = folder.findArticle(identity.getArticleId());
            if (article != null) {
                article.setStatus(ArticleStatus.ContentQueuedForFetch);
                articlesStateChanged = true;
            }
        }

        if (articlesStateChanged) {
            folder.refreshArticleList();
        }
        ActivityUtils.setProgressVisible(activity, true);
    }
}
