package pl.garvafen.instafetchpro.am.services.archive;

import java.util.Date;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

/**
 * Command unarchiving an article in the local repository and updating its sync date.
 * 
 */
public final class UnarchiveArticle extends SyncCommand {

	/**
	 * Article being unarchived. Never changes during the object's lifetime.
	 */
	private Article article;
	/**
	 * Id of the folder the article is to be unarchived into. Never changes during the object's lifetime.
	 */
	private long folderId;

	/**
	 * Rejects a null article and a negative folder id up front, so doSync never checks them;
	 * folder id 0 is accepted.
	 */
	public UnarchiveArticle(FolderSyncCommander folderSyncCommander, Article article, long folderId) {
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
			// The article is unarchived before its sync date is set, so if unarchiving throws, the
			// sync date is left as it was.
			articlesRepository.performUnarchival(this.article, this.folderId);
			articlesRepository.setDateSaved(this.article, new Date());

		} catch (RepositoryException e) {
			// Any repository failure is logged and rethrown as SyncException with the cause kept,
			// so callers handle one failure type.
			ErrorLogger.log(getContext(), "Error while unarchiving article in db during sync.", e);
			throw new SyncException("Couldn't mark the article unarchived in the repository.", e);
		}
	}
}
