package pl.garvafen.instafetchpro.am.services.archive;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

/**
 * Command undeleting an article in the local repository.
 * 
 */
public final class UndeleteArticle extends SyncCommand {

	/**
	 * Article being undeleted. Never changes during the object's lifetime.
	 */
	private Article article;
	/**
	 * Id of the folder the article is to be undeleted into. Never changes during the object's lifetime.
	 */
	private long folderId;

	/**
	 * Rejects a null article and a negative folder id up front; folder id 0 is accepted.
	 */
	public UndeleteArticle(FolderSyncCommander folderSyncCommander, Article article, long folderId) {
		super(folderSyncCommander);
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		if (folderId < 0) {
			throw new IllegalArgumentException("Target folder id of the article must be non-negative.");
		}

		this.article = article;
		this.folderId = folderId;
	}

	@Override
	protected final void doSync() throws SyncException {
		try {
			ArticleRepository articlesRepository = getArticlesRepository();
			// Unlike unarchiving, no sync date is written here; the undelete is the only
			// repository change.
			articlesRepository.performUndeletion(this.article, this.folderId);

		} catch (RepositoryException e) {
			// A repository failure is logged and rethrown as SyncException with the cause kept,
			// matching the other sync commands.
			ErrorLogger.log(getContext(), "Error while undeleting article during sync.", e);
			throw new SyncException("Couldn't mark the article undeleted in the repository.", e);
		}
	}
}
