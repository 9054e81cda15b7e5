/*
 * Adds one article to a folder view's list. If the view has no adapter yet, a new list holding
 * only that article becomes its adapter; otherwise the article is appended. Either way the list is
 * redrawn.
 */
package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleList;

final class AddArticleToFolderTask implements Runnable {

    final ViewFolder folder;
    final Article article;

    AddArticleToFolderTask(ViewFolder folder, Article article) {
        this.folder = folder;
        this.article = article;
    }

    public final void run() {
        ArticleListAdapter adapter = folder.getArticleAdapter();
        if (adapter == null) {
            ArticleList newList = new ArticleList();
            newList.add(article);
            folder.createListAdapter(newList);
        } else {
            adapter.addArticle(article);
        }
        folder.refreshArticleList();
    }
}
