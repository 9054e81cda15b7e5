package pl.garvafen.instafetchpro.am.services.sync.starred;

import java.io.IOException;

import pl.garvafen.instafetchpro.am.api.InvalidCredentialsException;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;

/**
 * Unstars an article in the API.
 * 
 */
public final class UnstarInInstapaper extends SyncCommand {

	/**
	 * The article that is to be unstarred in the API. It doesn't change during the lifetime of this
	 * object.
	 */
	private Article article;

	public UnstarInInstapaper(StarredSyncer starredSyncer, Article article) {
		super(starredSyncer);
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		this.article = article;
	}

	@Override
	protected final void doSync() throws SyncException {

		try {
			// The article is addressed by its custom id. StarredSyncer queues this only while the
			// net still lists the article as starred.
			if (!getInstapaperService().unstar(this.article.getCustomId())) {
				throw new SyncException("Unstarring in Instapaper failed.");
			}
		} catch (IOException ex) {
			// I/O errors, bad credentials and a false result all surface as SyncException, and
			// nothing is logged here before throwing.
			throw new SyncException("IOException while unstarring in Instapaper during sync.", ex);
		} catch (InvalidCredentialsException ex) {
			throw new SyncException(
					"InvalidCredentialsException while unstarring in Instapaper during sync.", ex);
		}
	}
}
