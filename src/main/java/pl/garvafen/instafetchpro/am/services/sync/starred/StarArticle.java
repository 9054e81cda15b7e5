package pl.garvafen.instafetchpro.am.services.sync.starred;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

/**
 * Command stars an article in the repository.
 * 
 */
public final class StarArticle extends SyncCommand {

	/**
	 * The article that is to be starred. It doesn't change during the lifetime of this object.
	 */
	private Article article;

	/**
	 * Rejects a null article; nothing else about it is checked.
	 */
	public StarArticle(StarredSyncer starredSyncer, Article article) {
		super(starredSyncer);
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		this.article = article;
	}

	@Override
	protected final void doSync() throws SyncException {

		try {
			// Changes only the local repository; starring on the web side is queued separately as
			// StarInInstapaper and LikeArticle.
			getArticlesRepository().performStarring(this.article);

		} catch (RepositoryException e) {
			ErrorLogger.log(getContext(), "Error while starring article during sync.", e);
			throw new SyncException("Couldn't mark the article starred in the repository.", e);
		}
	}
}
