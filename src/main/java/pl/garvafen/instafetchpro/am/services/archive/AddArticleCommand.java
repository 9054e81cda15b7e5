/*
 * Sync step that stores one article in the local article repository under a given folder id. A
 * repository failure is logged with the context and rethrown as a SyncException, so callers see
 * one failure type.
 */
package pl.garvafen.instafetchpro.am.services.archive;


import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

public final class AddArticleCommand extends SyncCommand {

	private Article article;
	private long folderId;
	
	public AddArticleCommand(FolderSyncCommander folderSyncCommander, Article article, long folderId) {
		super(folderSyncCommander);
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		// Zero is accepted; only negative folder ids are rejected, and this happens before any
		// field is set.
		if (folderId < 0) {
			throw new IllegalArgumentException("Argument folderId must be non-negative.");
		}
		this.article = article;
		this.folderId = folderId;
	}
	
	@Override
	protected final void doSync() throws SyncException {
		
		// Save article in the repository.
		try {
			getArticlesRepository().addArticle(article, folderId);
		} catch (RepositoryException ex) {
			ErrorLogger.log(getContext(),
					"Error while adding article to the repository during sync.",
					ex);
			throw new SyncException("Couldn't add article to the repository.", ex);
		}
		
	}
	
}
