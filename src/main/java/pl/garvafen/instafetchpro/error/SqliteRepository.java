/*
 * Shared plumbing for the SQLite stores: open, then query or execute, then close in a finally
 * block. Any failure is turned into a RepositoryException.
 */
package pl.garvafen.instafetchpro.error;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the SQLite stores. Each operation opens the shared database, uses it and closes it
 * again; closing releases only the reference that opening took, so the stores don't close each
 * other's connection.
 */
public abstract class SqliteRepository {

	private final Context context;

	protected SqliteRepository(Context context) {
		if (context == null) {
			// Rejected here because every later open needs the context to reach the helper.
			throw new IllegalArgumentException("Argument context can't be null.");
		}
		this.context = context;
	}

	protected SQLiteDatabase openDatabase() {
		SQLiteDatabase database = DatabaseOpenHelper.getInstance(context).getWritableDatabase();
		// The extra reference balances the close in closeDatabase, so the connection held by the
		// helper outlives each operation.
		database.acquireReference();
		return database;
	}

	/**
	 * @param database null when opening failed.
	 */
	protected void closeDatabase(SQLiteDatabase database) {
		if (database != null) {
			database.close();
		}
	}

	protected void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * @return e itself when it is a RepositoryException, else one with this message and e as cause.
	 */
	protected RepositoryException wrapException(Exception e, String message) {
		if (e instanceof RepositoryException) {
			// Returned unchanged so nested store calls don't wrap one RepositoryException inside
			// another.
			return (RepositoryException) e;
		}
		return new RepositoryException(message, e);
	}

	/**
	 * @return the first column of the first row as text, or null when there is no row.
	 */
	protected String queryValue(String sql, String[] args, String errorMessage) throws RepositoryException {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = openDatabase();
			cursor = database.rawQuery(sql, args);
			// getString renders any column as text, e.g. an integer 5 as "5", and callers parse it
			// back.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (Exception e) {
			throw wrapException(e, errorMessage);
		} finally {
			// The cursor is closed before the database reference is released.
			closeCursor(cursor);
			closeDatabase(database);
		}
	}

	protected void execute(String sql, Object[] args, String errorMessage) throws RepositoryException {
		SQLiteDatabase database = null;
		try {
			database = openDatabase();
			// execSQL runs one statement with bound args and returns nothing, so callers cannot
			// tell whether any row changed.
			database.execSQL(sql, args);
		} catch (Exception e) {
			throw wrapException(e, errorMessage);
		} finally {
			closeDatabase(database);
		}
	}
}
