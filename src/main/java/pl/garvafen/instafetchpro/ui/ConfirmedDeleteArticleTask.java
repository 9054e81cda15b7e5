/*
 * Deferred single-article delete run by the confirmation dialog's Yes button; it passes the stored
 * article and callback to performDeleteArticle, which queues the actual DeleteArticleTask.
 */
package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.am.domain.Article;

final class ConfirmedDeleteArticleTask implements Runnable {
	final ArticleActions owner;
	final Article article;
	final Runnable callback;

	ConfirmedDeleteArticleTask(ArticleActions owner, Article article, Runnable callback) {
		this.owner = owner;
		this.article = article;
		this.callback = callback;
	}

	@Override
	public final void run() {
		owner.performDeleteArticle(article, callback);
	}
}
