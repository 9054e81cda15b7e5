package pl.garvafen.instafetchpro.am.services.sync.starred;

import java.io.IOException;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;

/**
 * Command liking an article in the Metareads API.
 * 
 */
public final class LikeArticle extends SyncCommand {

	/**
	 * The article that is to be liked. It doesn't change during the lifetime of this object.
	 */
	private Article article;

	public LikeArticle(StarredSyncer starredSyncer, Article article) {
		super(starredSyncer);
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		this.article = article;
	}

	@Override
	protected final void doSync() throws SyncException {

		String url = this.article.getUrl();

		try {
			// The user name is read from preferences when the command runs, not when it is
			// created.
			String username = Preferences.getInstapaperUserName(this.getContext());
			// A false result from the service ends in SyncException just like an I/O error;
			// nothing is logged before throwing.
			if (!getMetareadsService().like(url, username)) {
				throw new SyncException("Liking in Metareads failed.");
			}
		} catch (IOException ex) {
			throw new SyncException("IOException while liking in Metareads during sync.", ex);
		}
	}
}
