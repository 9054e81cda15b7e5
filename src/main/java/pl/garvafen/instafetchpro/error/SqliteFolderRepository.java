/*
 * SQLite implementation of FolderRepository. Writes go through the base class's execute or an
 * inline insert. After each successful change, a ChangeTracker folder event fires with a source
 * tag of add, delete or rename. Reads go through readFolders, which builds each Folder with two
 * counts queried per row.
 */
package pl.garvafen.instafetchpro.error;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import pl.garvafen.instafetchpro.am.domain.Folder;
import pl.garvafen.instafetchpro.am.domain.FolderList;

/**
 * Folders in the Folders table. Counts are taken from Articles with the same folder filter the
 * article lists use, so a folder counts what its list shows.
 */
public final class SqliteFolderRepository extends SqliteRepository implements FolderRepository {

	public SqliteFolderRepository(Context context) {
		super(context);
	}

	@Override
	public synchronized void add(Folder folder) throws RepositoryException {
		SQLiteDatabase database = null;
		try {
			database = openDatabase();
			ContentValues values = new ContentValues();
			values.put("customId", folder.getCustomId());
			values.put("name", folder.getName());
			// insertOrThrow raises on failure instead of returning -1, so no folder gets id -1.
			// The new id is written back onto the caller's object.
			folder.setId(database.insertOrThrow("Folders", null, values));
		} catch (Exception e) {
			throw wrapException(e, "Error while adding folder.");
		} finally {
			closeDatabase(database);
		}
		// Fires only after the database is closed and only when the insert succeeded. A failure
		// throws before this line, so listeners never hear about a folder that was not stored.
		ChangeTracker.getInstance().onFolderChanged("add", folder.getId());
	}

	@Override
	public synchronized void delete(long id) throws RepositoryException {
		execute("delete from Folders where _id = ?", new Object[] { id }, "Error while deleting folder.");
		// The event fires even when no row had this id, because execute does not report how many
		// rows changed.
		ChangeTracker.getInstance().onFolderChanged("delete", id);
	}

	@Override
	public synchronized void rename(long id, String newName) throws RepositoryException {
		execute("update Folders set name = ? where _id = ?", new Object[] { newName, id }, "Error while renaming folder.");
		ChangeTracker.getInstance().onFolderChanged("rename", id);
	}

	@Override
	public synchronized Folder getFolder(long id) throws RepositoryException {
		FolderList folders = readFolders(" where _id = ?", new String[] { Long.toString(id) });
		// _id is the primary key, so the query yields at most one folder.
		return folders.isEmpty() ? null : (Folder) folders.get(0);
	}

	@Override
	public synchronized FolderList getFolders() throws RepositoryException {
		// collate nocase sorts case-insensitively, e.g. apple comes before Banana.
		return readFolders(" order by name collate nocase", null);
	}

	@Override
	public synchronized String getFolderCustomId(long id) throws RepositoryException {
		return queryValue("select customId from Folders where _id = ?", new String[] { Long.toString(id) }, "Error while getting folder custom id.");
	}

	@Override
	public synchronized long getIdByCustomId(String customId) throws RepositoryException {
		String id = queryValue("select _id from Folders where customId = ?", new String[] { customId }, "Error while getting folder id.");
		// queryValue returns the id as text. Null means no folder has this custom id.
		return id == null ? -1L : Long.parseLong(id);
	}

	@Override
	public synchronized String getNameById(long id) throws RepositoryException {
		return queryValue("select name from Folders where _id = ?", new String[] { Long.toString(id) }, "Error while getting folder name.");
	}

	private FolderList readFolders(String clause, String[] args) throws RepositoryException {
		FolderList folders = new FolderList();
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = openDatabase();
			cursor = database.rawQuery("select _id, customId, name from Folders" + clause, args);
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				String countSql = "select count(*) from Articles" + SqliteArticleRepository.folderFilterClause(id);
				// Both counts use the same folder filter, and the unread count appends isRead = 0
				// to it, so the filter must end in a condition that "and" can extend. Each folder
				// costs two extra queries, e.g. three folders take seven queries in all.
				folders.add(new Folder(id, cursor.getString(1), cursor.getString(2), (int) DatabaseUtils.longForQuery(database, countSql + "   and isRead = 0", null), (int) DatabaseUtils.longForQuery(database, countSql, null)));
			}
			return folders;
		} catch (Exception e) {
			throw wrapException(e, "Error while getting folders.");
		} finally {
			closeCursor(cursor);
			closeDatabase(database);
		}
	}
}
