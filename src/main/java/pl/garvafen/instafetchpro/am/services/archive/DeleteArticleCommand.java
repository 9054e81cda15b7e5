/*
 * Sync step that marks one article deleted in the local repository through performDeletion,
 * logging any RepositoryException with the context and rethrowing it as a SyncException. It does
 * not call Instapaper, so it can also remove a local copy of an article that the network list no
 * longer contains.
 */
package pl.garvafen.instafetchpro.am.services.archive;


import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

public final class DeleteArticleCommand extends SyncCommand {

	private Article article;
	
	public DeleteArticleCommand(FolderSyncCommander folderSyncCommander, Article article) {
		super(folderSyncCommander);
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		this.article = article;
	}
	
	@Override
	protected final void doSync() throws SyncException {
		
		// Mark article deleted in the repository.
		try {
			getArticlesRepository().performDeletion(article);
		} catch (RepositoryException ex) {
			ErrorLogger.log(getContext(),
					"Error while deleting article from the repository during sync.",
					ex);
			throw new SyncException("Couldn't mark the article deleted in the repository.", ex);
		}
		
	}
	
}
