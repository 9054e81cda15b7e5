/*
 * Sync step that marks one article archived in the local repository through performArchival,
 * logging any RepositoryException with the context and rethrowing it as a SyncException. Nothing
 * is sent to Instapaper here. FolderSyncCommander pairs this step with
 * ArchiveArticleInInstapaperCommand when the remote side must change too.
 */
package pl.garvafen.instafetchpro.am.services.archive;


import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

public final class ArchiveArticleCommand extends SyncCommand {

	private Article article;

	public ArchiveArticleCommand(FolderSyncCommander folderSyncCommander, Article article) {
		super(folderSyncCommander);
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		this.article = article;
	}

	@Override
	protected final void doSync() throws SyncException {

		// Archive article in the repository.
		try {
			getArticlesRepository().performArchival(article);
		} catch (RepositoryException ex) {
			ErrorLogger.log(getContext(),
					"Error while archiving article during sync.",
					ex);
			throw new SyncException("Couldn't mark the article archived in the repository.", ex);
		}

	}

}
