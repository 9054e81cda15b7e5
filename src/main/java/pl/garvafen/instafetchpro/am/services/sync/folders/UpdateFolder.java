package pl.garvafen.instafetchpro.am.services.sync.folders;

import pl.garvafen.instafetchpro.am.domain.Folder;
import pl.garvafen.instafetchpro.error.FolderRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

/**
 * Command filling a folder with the data of its entry in the repository.
 * 
 */

public final class UpdateFolder extends SyncCommand {

	/**
	 * The folder that is to be filled with data from the repository.
	 */
	private final Folder folder;
	/**
	 * Id of the folder in the repository.
	 */
	private final long folderId;

	/**
	 * 
	 * @param folderSyncer commander that uses the command
	 * @param folderId Id of the updated folder.
	 * @param folder folder to copy the repository's data to
	 */
	public UpdateFolder(FolderSyncer folderSyncer, long folderId, Folder folder) {
		// Unlike DeleteFolder and RenameFolder, the id is not range-checked here, so any long is
		// accepted, including negative ones.
		super(folderSyncer);
		if (folder == null) {
			throw new IllegalArgumentException("Argument folder can't be null.");
		}

		this.folderId = folderId;
		this.folder = folder;
	}

	@Override
	protected final void doSync() throws SyncException {

		try {
			FolderRepository foldersRepository = getFoldersRepository();
			// Data flows from the stored entry into the passed folder, not the other way round.
			// FolderSyncer passes the net folder that it also adds to its output, so that output
			// entry receives whatever copyTo writes.
			Folder updatedFolder = foldersRepository.getFolder(this.folderId);
			updatedFolder.copyTo(this.folder);

		} catch (RepositoryException e) {
			ErrorLogger.log(getContext(),
					"Error while updating folder from the repository during sync.", e);
			throw new SyncException("Couldn't update the folder from data from the repository.", e);
		}
	}

}
