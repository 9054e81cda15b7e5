/*
 * Sync step that moves one article on Instapaper. It looks up the target folder's Instapaper id in
 * the folder repository, then asks the service to move the article's custom id there. Repository
 * errors are logged and wrapped; IOException and InvalidCredentialsException are wrapped without
 * logging.
 */
package pl.garvafen.instafetchpro.am.services.archive;


import java.io.IOException;

import pl.garvafen.common.ApplicationException;
import pl.garvafen.instafetchpro.am.api.InvalidCredentialsException;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

public final class MoveArticleToFolderInInstapaperCommand extends SyncCommand {

	private final Article article;
	private final long targetFolderId;

	public MoveArticleToFolderInInstapaperCommand(FolderSyncCommander folderSyncCommander, Article article, long targetFolderId) {
		super(folderSyncCommander);
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		if (targetFolderId < 0) {
			throw new IllegalArgumentException("Argument targetFolderId must be non-negative.");
		}
		this.article = article;
		this.targetFolderId = targetFolderId;
	}

	@Override
	protected final void doSync() throws SyncException {

		// Move article in Instapaper.
		try {
			// Move the Instapaper article.
			String targetFolderCustomId = getFoldersRepository().getFolderCustomId(targetFolderId);
			// A missing or empty folder id leaves nothing to send, so the step fails before any
			// network call.
			if (targetFolderCustomId == null || targetFolderCustomId.length() == 0) {
				throw new ApplicationException("Couldn't obtain custom id of a folder with id "+targetFolderId+".");
			}
			// Unlike the archive and delete steps, no return value is checked here; only an
			// exception marks failure.
			getInstapaperService().moveArticleToFolder(article.getCustomId(), targetFolderCustomId);
		} catch (RepositoryException ex) {
			ErrorLogger.log(getContext(),
					"Error while moving article to folder in Instapaper during sync.",
					ex);
			throw new SyncException("Couldn't move the article to folder in Instapaper.", ex);
		} catch (IOException ex) {
			throw new SyncException("IOException while moving article in Instapaper during sync.", ex);
		} catch (InvalidCredentialsException ex) {
			throw new SyncException("InvalidCredentialsException while moving article in Instapaper during sync.", ex);
		}

	}

}
