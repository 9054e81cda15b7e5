package pl.garvafen.instafetchpro.am.services.sync.folders;

import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

/**
 * Command deleting an existing folder and its articles from the repository.
 * 
 */

public final class DeleteFolder extends SyncCommand {

	/**
	 * Id of the folder to be removed. Doesn't change for the lifetime of the object.
	 */
	private long folderId;

	/**
	 * Ids 0 to 3 are the built-in folders and are refused here, so a delete command for them can
	 * never be built.
	 */
	public DeleteFolder(FolderSyncer folderSyncer, long folderId) {
		super(folderSyncer);
		if (folderId < 0) {
			throw new IllegalArgumentException("Argument folderId must be non-negative.");
		}
		// built-in folders can't be removed
		if (folderId == 0 || folderId == 1
				|| folderId == 2 || folderId == 3) {

			throw new IllegalArgumentException("Folder with id '" + folderId + "' can't be removed.");
		}

		this.folderId = folderId;
	}

	@Override
	protected final void doSync() throws SyncException {

		try {
			// Articles are removed before the folder, and if that removal throws, the folder
			// itself is not deleted.
			getArticlesRepository().moveArticlesFromFolder(this.folderId);
			getFoldersRepository().delete(this.folderId);

		} catch (RepositoryException e) {
			ErrorLogger.log(getContext(), "Error while deleting folder from the repository during sync.",
					e);
			throw new SyncException("Couldn't delete folder from the repository.", e);
		}
	}

}
