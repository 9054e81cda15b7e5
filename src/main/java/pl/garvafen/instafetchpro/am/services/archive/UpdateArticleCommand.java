/*
 * Sync step that reloads an article from the repository by id and copies the loaded article into
 * the given one through copyTo, so a caller holding that object sees the stored state. A
 * RepositoryException is logged and wrapped in a SyncException.
 */
package pl.garvafen.instafetchpro.am.services.archive;


import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommander;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

public final class UpdateArticleCommand extends SyncCommand {

	private final Article article;
	private final long articleId;

	public UpdateArticleCommand(SyncCommander syncCommander, long articleId, Article article) {
		super(syncCommander);
		if (articleId < 0) {
			throw new IllegalArgumentException("Argument articleId must be non-negative.");
		}
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		this.articleId = articleId;
		this.article = article;
	}

	@Override
	protected final void doSync() throws SyncException {

		// Update article.
		try {
			// The flag true is passed to getArticle unchanged. If getArticle ever returns null,
			// the copyTo call throws, and execute wraps that exception.
			getArticlesRepository().getArticle(articleId, true).copyTo(article);
		} catch (RepositoryException ex) {
			ErrorLogger.log(getContext(),
					"Error while updating article from the repository during sync.",
					ex);
			throw new SyncException("Couldn't update the article from data from the repository.", ex);
		}

	}

}
