/*
 * Sync step that moves one article to a target folder in the local repository through
 * performMovingToFolder, logging any RepositoryException and wrapping it as a SyncException. The
 * target is fixed when the step is built, so FolderSyncCommander can queue a move either to the
 * folder being synced or to the folder an article is marked for.
 */
package pl.garvafen.instafetchpro.am.services.archive;


import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

public final class MoveArticleToFolderCommand extends SyncCommand {

	private final Article article;
	private final long targetFolderId;

	public MoveArticleToFolderCommand(FolderSyncCommander folderSyncCommander, Article article, long targetFolderId) {
		super(folderSyncCommander);
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		// Zero passes this check; only negative targets are refused.
		if (targetFolderId < 0) {
			throw new IllegalArgumentException("Argument targetFolderId must be non-negative.");
		}
		this.article = article;
		this.targetFolderId = targetFolderId;
	}

	@Override
	protected final void doSync() throws SyncException {

		// Move article in the repository.
		try {
			getArticlesRepository().performMovingToFolder(article, targetFolderId);
		} catch (RepositoryException ex) {
			ErrorLogger.log(getContext(),
					"Error while moving article to folder in the repository during sync.",
					ex);
			throw new SyncException("Couldn't move the article to folder in the repository.", ex);
		}

	}

}
