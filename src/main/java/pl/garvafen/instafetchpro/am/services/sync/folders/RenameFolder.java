package pl.garvafen.instafetchpro.am.services.sync.folders;

import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

/**
 * Command renaming an existing folder in the repository.
 * 
 */

public final class RenameFolder extends SyncCommand {

	/**
	 * Id of the folder to be renamed. Doesn't change for the lifetime of the object.
	 */
	private long folderId;
	/**
	 * New name of the folder. Doesn't change for the lifetime of the object.
	 */
	private String newName;

	/**
	 * Requires a non-negative id and a non-empty new name; ids 0 to 3 are built-in folders and are
	 * refused.
	 */
	public RenameFolder(FolderSyncer folderSyncer, long folderId, String newName) {
		super(folderSyncer);
		if (folderId < 0) {
			throw new IllegalArgumentException("Argument folderId must be non-negative.");
		}
		// Checking the name here means a queued rename never writes a null or empty folder name.
		if (newName == null || newName.length() == 0) {
			throw new IllegalArgumentException("Argument newFolderName can't be null nor empty.");
		}
		// built-in folders can't be renamed
		if (folderId == 0 || folderId == 1
				|| folderId == 2 || folderId == 3) {

			throw new IllegalArgumentException("Folder with id '" + folderId + "' can't be renamed.");
		}
		this.folderId = folderId;
		this.newName = newName;
	}

	@Override
	protected final void doSync() throws SyncException {

		try {
			// On failure the error is logged and rethrown as SyncException with the cause kept.
			getFoldersRepository().rename(this.folderId, this.newName);

		} catch (RepositoryException e) {
			ErrorLogger.log(getContext(), "Error while renaming folder in the repository during sync.", e);
			throw new SyncException("Couldn't rename folder in the repository.", e);
		}
	}

}
