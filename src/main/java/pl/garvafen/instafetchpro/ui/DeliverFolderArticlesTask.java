/*
 * Hands a folder's loaded articles to the view, replacing the existing adapter's data or, when no
 * adapter exists yet, creating one from the list.
 */
package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.am.domain.ArticleList;

final class DeliverFolderArticlesTask implements Runnable {

    final ViewFolder folder;
    final ArticleList articles;

    DeliverFolderArticlesTask(ViewFolder folder, ArticleList articles) {
        this.folder = folder;
        this.articles = articles;
    }

    public final void run() {
        ArticleListAdapter adapter = folder.getArticleAdapter();
        if (adapter != null) {
            adapter.setArticles(articles);
        } else {
            folder.createListAdapter(articles);
        }

    }
}
