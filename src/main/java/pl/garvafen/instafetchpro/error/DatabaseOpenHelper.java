/*
 * Singleton SQLiteOpenHelper for the app's database file at version 1. getInstance ties the helper
 * to the application context. onCreate builds every table and the seed rows in one pass the first
 * time the database is opened.
 */
package pl.garvafen.instafetchpro.error;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the one database that all stores share. Articles holds per-article state and points
 * through dataId at its ArticleData row, a full-text table holding title and content. Folders is
 * seeded with the built-in folders 1, 2 and 3.
 */
public final class DatabaseOpenHelper extends SQLiteOpenHelper {

	private static DatabaseOpenHelper instance;

	private final Context context;

	private DatabaseOpenHelper(Context context) {
		super(context, "instafetch.db", null, 1);
		this.context = context;
	}

	/**
	 * @return the process-wide helper of the application this context belongs to.
	 */
	public static synchronized DatabaseOpenHelper getInstance(Context context) {
		Context application = context.getApplicationContext();
		// The helper is rebuilt when a different application context is passed, compared by
		// identity. Keeping the application context rather than an activity stops the helper from
		// holding a screen alive.
		if (instance == null || instance.context != application) {
			instance = new DatabaseOpenHelper(application);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Dates default to -1 for none, and flags and view positions default to 0. folderId, url
		// and dataId have no default, so every insert must give them.
		db.execSQL("create table Articles (_id integer primary key autoincrement, folderId integer not null, dateSaved integer not null default -1, customId text, url text not null, isRead integer not null default 0, detectedLanguage text, isMarkedForArchival integer not null default 0, isMarkedForDeletion integer not null default 0, isMarkedForStarring integer not null default 0, isMarkedForUnstarring integer not null default 0, isDeleted integer not null default 0, isStarred integer not null default 0, viewScrollY real not null default 0, viewPageIndex integer not null default 0, folderArticleIsMarkedForMovingTo integer not null default 0, dateLastRead integer not null default -1, dataId integer not null)");
		db.execSQL("create virtual table ArticleData using fts4 (title, content)");
		db.execSQL("create table Folders (_id integer primary key autoincrement, customId text, name text not null)");
		String insertFolder = "insert into Folders (_id, customId, name) values (?, ?, ?)";
		// The built-in folders get explicit ids. Because Folders uses autoincrement, the first
		// folder stored by add then gets id 4.
		db.execSQL(insertFolder, new Object[] { 1L, "unread", "Read Later" });
		db.execSQL(insertFolder, new Object[] { 2L, "starred", "Starred" });
		db.execSQL(insertFolder, new Object[] { 3L, "archive", "Archive" });
		// name and articleId are primary keys, which lets SqliteSettingsStore and
		// SqliteListeningProgressRepository write with insert or replace and overwrite one row per
		// key.
		db.execSQL("create table Settings (name text primary key, value text)");
		db.execSQL("create table ListeningProgress (articleId integer primary key, sentenceIndex integer not null)");
	}

	/**
	 * Version 1 is the only schema, so there is nothing to upgrade from.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
