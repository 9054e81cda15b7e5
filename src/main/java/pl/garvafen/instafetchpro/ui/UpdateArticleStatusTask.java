/*
 * Sets one article's status by id in the folder view and redraws the list. When no article with
 * that id is shown, nothing changes and no refresh happens.
 */
package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;

final class UpdateArticleStatusTask implements Runnable {

    final ViewFolder folder;
    final long articleId;
    final ArticleStatus status;

    UpdateArticleStatusTask(ViewFolder folder, long articleId, ArticleStatus status) {
        this.folder = folder;
        this.articleId = articleId;
        this.status = status;
    }

    public final void run() {
        Article article = folder.findArticle(articleId);
        if (article != null) {
            article.setStatus(status);
            folder.refreshArticleList();
        }
    }
}
