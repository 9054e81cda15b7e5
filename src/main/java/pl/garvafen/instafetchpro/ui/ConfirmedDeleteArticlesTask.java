/*
 * Deferred batch delete run by the confirmation dialog's Yes button; it passes the stored list on
 * to performDeleteArticles.
 */
package pl.garvafen.instafetchpro.ui;

import java.util.List;

final class ConfirmedDeleteArticlesTask implements Runnable {
	final ArticleActions owner;
	final List articles;

	ConfirmedDeleteArticlesTask(ArticleActions owner, List articles) {
		this.owner = owner;
		this.articles = articles;
	}

	@Override
	public final void run() {
		owner.performDeleteArticles(articles);
	}
}
