/*
 * One-article FolderChosenCallback that passes its article and the chosen id to the folder
 * screen's articleActions.moveArticle and does nothing else.
 */
package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.am.domain.Article;

/**
 * Moves a single article to the folder whose id was resolved.
 */
final class MoveArticleToFolderCallback implements FolderChosenCallback {

    final ViewFolder folder;
    final Article article;

    MoveArticleToFolderCallback(ViewFolder folder, Article article) {
        this.folder = folder;
        this.article = article;
    }

    public final void onFolderChosen(long id) {
        folder.articleActions.moveArticle(article, id);
    }
}
