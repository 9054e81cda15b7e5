/*
 * Returns every article in the folder's list view that is still queued for fetch to header-only
 * status. The list is redrawn once, and only if at least one article changed.
 */
package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;

final class ResetQueuedArticlesTask implements Runnable {

    final ViewFolder folder;

    ResetQueuedArticlesTask(ViewFolder folder) {
        this.folder = folder;
    }

    public final void run() {
        int adapterCount = folder.listView.getCount();

        boolean articlesStateChanged = false;
        for (int i = 0; i < adapterCount; i++) {
            // Every position from 0 to getCount() - 1 must hold an Article, or the cast throws.
            Article article = (Article) folder.listView.getItemAtPosition(i);

            if (article.getStatus() == ArticleStatus.ContentQueuedForFetch) {
                article.setStatus(ArticleStatus.HeaderOnly);
                articlesStateChanged = true;
            }
        }

        if (articlesStateChanged) {
            folder.refreshArticleList();
        }

    }
}
