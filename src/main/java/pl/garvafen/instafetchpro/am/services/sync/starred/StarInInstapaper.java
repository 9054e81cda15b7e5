package pl.garvafen.instafetchpro.am.services.sync.starred;

import java.io.IOException;

import pl.garvafen.instafetchpro.am.api.InvalidCredentialsException;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;

/**
 * Command stars an article in the API.
 * 
 */
public final class StarInInstapaper extends SyncCommand {

	/**
	 * The article that is to be starred in the Instapaper API. It doesn't change during the lifetime of
	 * this object.
	 */
	private Article article;

	public StarInInstapaper(StarredSyncer starredSyncer, Article article) {
		super(starredSyncer);
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		this.article = article;
	}

	@Override
	protected final void doSync() throws SyncException {

		try {
			// The article is addressed by its custom id. StarredSyncer queues this only when no
			// starred net article matches the local one.
			if (!getInstapaperService().star(this.article.getCustomId())) {
				throw new SyncException("Starring in Instapaper failed.");
			}
		} catch (IOException ex) {
			// I/O errors, bad credentials and a false result all surface as SyncException, so the
			// caller handles one type.
			throw new SyncException("IOException while starring in Instapaper during sync.", ex);
		} catch (InvalidCredentialsException ex) {
			throw new SyncException("InvalidCredentialsException while starring in Instapaper during sync.",
					ex);
		}
	}
}
