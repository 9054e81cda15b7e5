package pl.garvafen.instafetchpro.am.services.sync.folders;

import pl.garvafen.instafetchpro.am.domain.Folder;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

/**
 * Command adding a new folder to the repository.
 * 
 */

public final class AddFolder extends SyncCommand {

	/**
	 * The folder that is to be added. Created upon new folder coming from the web API.
	 */
	private Folder folder;

	/**
	 * Only null is rejected; the folder's id, name and custom id are not checked here.
	 */
	public AddFolder(FolderSyncer folderSyncer, Folder folder) {
		super(folderSyncer);
		if (folder == null) {
			throw new IllegalArgumentException("Argument folder can't be null.");
		}
		this.folder = folder;
	}

	@Override
	protected final void doSync() throws SyncException {

		try {
			// This is the same Folder instance that FolderSyncer also puts into its output list.
			getFoldersRepository().add(folder);
		} catch (RepositoryException e) {
			ErrorLogger.log(getContext(), "Error while adding folder to the repository during sync.", e);
			throw new SyncException("Couldn't add folder to the repository.", e);
		}
	}

}
