/*
 * Sync step that deletes one article on Instapaper by its custom id, which is read at run time,
 * and leaves local data alone. A false reply, an IOException and an InvalidCredentialsException
 * each become a SyncException without logging. FolderSyncCommander queues it just before
 * DeleteArticleCommand for the same article.
 */
package pl.garvafen.instafetchpro.am.services.archive;


import java.io.IOException;

import pl.garvafen.instafetchpro.am.api.InvalidCredentialsException;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;

public final class DeleteArticleFromInstapaperCommand extends SyncCommand {

	private Article article;

	public DeleteArticleFromInstapaperCommand(FolderSyncCommander folderSyncCommander, Article article) {
		super(folderSyncCommander);
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		this.article = article;
	}

	@Override
	protected final void doSync() throws SyncException {

		// Delete article from Instapaper.
		try {
			// Delete the Instapaper article.
			boolean deleted = getInstapaperService().deleteArticle(article.getCustomId());
			// Turning false into an exception makes a refused deletion visible to whatever runs
			// the command list.
			if (!deleted) {
				throw new SyncException("Deletion from Instapaper failed.");
			}
		} catch (IOException ex) {
			throw new SyncException("IOException while deleting from Instapaper during sync.", ex);
		} catch (InvalidCredentialsException ex) {
			throw new SyncException("InvalidCredentialsException while deleting from Instapaper during sync.", ex);
		}

	}

}
