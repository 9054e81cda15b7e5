package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.am.domain.Article;

/**
 * Moves a single article to the folder whose id was resolved.
 */
final class ArticleIdCallback implements IdCallback2 {

    final ViewFolder folder;
    final Article article;

    ArticleIdCallback(ViewFolder folder, Article article) {
        this.folder = folder;
        this.article = article;
    }

    public final void onIdResolved(long id) {
        folder.articleActions.moveArticle(article, id);
    }
}
