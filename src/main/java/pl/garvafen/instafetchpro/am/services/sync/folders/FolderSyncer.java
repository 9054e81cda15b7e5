package pl.garvafen.instafetchpro.am.services.sync.folders;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import pl.garvafen.instafetchpro.am.api.BillingHelper;
import pl.garvafen.instafetchpro.am.api.InstapaperService;
import pl.garvafen.instafetchpro.am.domain.Folder;
import pl.garvafen.instafetchpro.am.domain.FolderList;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.FolderRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommander;
import pl.garvafen.instafetchpro.util.ErrorLogger;

/**
 * Plans folder sync commands by matching local folders and web folders on their custom id.
 */
public final class FolderSyncer extends SyncCommander {

	/**
	 * Creates a commander.
	 * 
	 * @param context context in which the service and the commander are created
	 * @param instapaperService service to use for web actions
	 * @param billingHelper billing helper
	 * @param folderRepository repository to use for folder modifications
	 * @param articleRepository repository to use for article modifications
	 */
	public FolderSyncer(Context context, InstapaperService instapaperService, BillingHelper billingHelper,
			FolderRepository folderRepository, ArticleRepository articleRepository) {
		super(context, instapaperService, billingHelper, folderRepository, articleRepository);
	}

	/**
	 * Returns a list of sync commands needed for the local folder database to reflect the changes made
	 * to the user's folder list in the Instapaper web app.
	 * 
	 * @param dbFolders current folders in the local db.
	 * @param netFolders current folders in the web api for the user.
	 * @param output list where all the resulting folders from the sync shall be added to (including
	 *            built-in folders missing on the net).
	 * @return the list of sync commands to modify local folder database.
	 */
	public final List planCommands(FolderList dbFolders, List netFolders, List output)
			throws SyncException {
		// Only repository reads happen here; the returned commands are not run. Their order is:
		// for each web folder, an add, or an optional rename followed by an update; then deletions
		// of local folders missing on the web.
		if (dbFolders == null) {
			throw new IllegalArgumentException("Argument dbFolders can't be null.");
		}
		if (netFolders == null) {
			throw new IllegalArgumentException("Argument netFolders can't be null.");
		}

		try {
			List commands = new ArrayList();
			// Custom ids seen on the web, used by the second loop to find local folders removed
			// online.
			Set netFolderCustomIds = new HashSet();
			FolderRepository folderRepository = getFoldersRepository();

			// go through folders from web (webFolders)
			for (Iterator iter = netFolders.iterator(); iter.hasNext();) {
				Folder aFolder = (Folder) iter.next();
				String customId = aFolder.getCustomId();
				netFolderCustomIds.add(customId);

				// -1 is the repository's result for "no local folder with this custom id".
				long folderId = folderRepository.getIdByCustomId(customId);

				// if webFolder has no counterpart in local db: it's new
				if (folderId == -1) {
					commands.add(new AddFolder(this, aFolder));
					// The output always gets the web folder object, for new and existing folders
					// alike.
					output.add(aFolder);
				} else {
					// ok, update of existing one then
					String dbName = folderRepository.getNameById(folderId);
					String webName = aFolder.getName();
					// A rename is queued only when the names differ, and always ahead of the
					// update for the same folder.
					if (!dbName.equals(webName)) {
						commands.add(new RenameFolder(this, folderId, webName));
					}
					commands.add(new UpdateFolder(this, folderId, aFolder));
					output.add(aFolder);
				}
			}

			// delete local folders that are not present on the net
			for (Iterator iter = dbFolders.iterator(); iter.hasNext();) {
				Folder aFolder = (Folder) iter.next();
				if (!netFolderCustomIds.contains(aFolder.getCustomId())) {
					long id = aFolder.getId();
					// Built-in ids 0 to 3 are never deleted even when absent from the web;
					// they go to the output instead, so the result still lists them.
					if (id != 0 && id != 1 && id != 2
							&& id != 3) {
						commands.add(new DeleteFolder(this, id));
					} else {
						// built-in folders are kept and reported in the output list
						output.add(aFolder);
					}
				}
			}

			return commands;
		} catch (RepositoryException e) {
			// A failed lookup aborts planning with SyncException, and no partial command
			// list is returned.
			ErrorLogger.log(getContext(), "Error while getting folders sync commands.", e);
			throw new SyncException("Repository exception has occurred.", e);
		}
	}
}
