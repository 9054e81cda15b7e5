/*
 * Contract of the folder store. Lookups by id or custom id return single values, and getFolders
 * returns the whole list. Every method reports storage failures as RepositoryException.
 */
package pl.garvafen.instafetchpro.error;

import pl.garvafen.instafetchpro.am.domain.Folder;
import pl.garvafen.instafetchpro.am.domain.FolderList;

/**
 * Stores the folders: the built-in ones 1, 2 and 3 and the user's, with their article counts.
 * Each change is announced through ChangeTracker.onFolderChanged.
 */
public interface FolderRepository {

	/**
	 * Stores the folder and sets its new id on it.
	 */
	void add(Folder folder) throws RepositoryException;

	/**
	 * In the SQLite store this removes only the Folders row, so the folder's articles stay where
	 * they are.
	 */
	void delete(long id) throws RepositoryException;

	void rename(long id, String newName) throws RepositoryException;

	/**
	 * @return the folder, or null when none has this id.
	 */
	Folder getFolder(long id) throws RepositoryException;

	/**
	 * @return all stored folders, by name.
	 */
	FolderList getFolders() throws RepositoryException;

	String getFolderCustomId(long id) throws RepositoryException;

	/**
	 * @return the folder's id, or -1 when none has this custom id.
	 */
	long getIdByCustomId(String customId) throws RepositoryException;

	String getNameById(long id) throws RepositoryException;
}
