/*
 * Sync step that archives one article on Instapaper by its custom id and touches no local state.
 * The custom id is read when the step runs, not when it is built. A false reply, an IOException
 * and an InvalidCredentialsException all end as a SyncException, and none of them is logged.
 */
package pl.garvafen.instafetchpro.am.services.archive;


import java.io.IOException;

import pl.garvafen.instafetchpro.am.api.InvalidCredentialsException;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;

public final class ArchiveArticleInInstapaperCommand extends SyncCommand {

	private Article article;

	public ArchiveArticleInInstapaperCommand(FolderSyncCommander folderSyncCommander, Article article) {
		super(folderSyncCommander);
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		this.article = article;
	}

	@Override
	protected final void doSync() throws SyncException {

		// Archive article in Instapaper.
		try {
			// Archive the Instapaper article.
			boolean archiveSuccessful = getInstapaperService().archiveArticle(article.getCustomId());
			// A false return is turned into an exception, so the caller cannot treat a refused
			// archival as done.
			if (!archiveSuccessful) {
				throw new SyncException("Archival in Instapaper failed.");
			}
		} catch (IOException ex) {
			throw new SyncException("IOException while archiving in Instapaper during sync.", ex);
		} catch (InvalidCredentialsException ex) {
			throw new SyncException("InvalidCredentialsException while archiving in Instapaper during sync.", ex);
		}

	}

}
