/*
 * Each setting is one row of the Settings table, keyed by name. Typed getters and setters convert
 * to and from text through get, put and getDate.
 */
package pl.garvafen.instafetchpro.error;

import android.content.Context;

import java.util.Date;

/**
 * Settings as name/value rows of the Settings table.
 */
public final class SqliteSettingsStore extends SqliteRepository implements SettingsStore {

	public SqliteSettingsStore(Context context) {
		super(context);
	}

	@Override
	public synchronized Date getInstallDate() throws RepositoryException {
		return getDate("installDate");
	}

	@Override
	public synchronized void setInstallDate(Date date) throws RepositoryException {
		// date must not be null. It is stored as epoch millis in text, e.g. 1000 ms becomes
		// "1000".
		put("installDate", Long.toString(date.getTime()));
	}

	@Override
	public synchronized Date getInstallPingDate() throws RepositoryException {
		return getDate("installPingDate");
	}

	@Override
	public synchronized void setInstallPingDate(Date date) throws RepositoryException {
		put("installPingDate", Long.toString(date.getTime()));
	}

	@Override
	public synchronized Integer getLatestVersionCodeOfReadReleaseNotes() throws RepositoryException {
		String versionCode = get("latestVersionCodeOfReadReleaseNotes");
		return versionCode == null ? null : Integer.valueOf(versionCode);
	}

	@Override
	public synchronized void setLatestVersionCodeOfReadReleaseNotes(int versionCode) throws RepositoryException {
		put("latestVersionCodeOfReadReleaseNotes", Integer.toString(versionCode));
	}

	@Override
	public synchronized boolean isLikedQueueEmpty() throws RepositoryException {
		// Any stored value counts: the flag is read from whether the row exists, so "0" would also
		// mean cleared.
		return get("likedQueueCleared") != null;
	}

	@Override
	public synchronized void clearLikedQueue() throws RepositoryException {
		put("likedQueueCleared", "1");
	}

	private Date getDate(String name) throws RepositoryException {
		String millis = get(name);
		// No row gives null; otherwise the millis text becomes a Date again.
		return millis == null ? null : new Date(Long.parseLong(millis));
	}

	private String get(String name) throws RepositoryException {
		return queryValue("select value from Settings where name = ?", new String[] { name }, "Error while reading setting " + name + ".");
	}

	private void put(String name, String value) throws RepositoryException {
		// insert or replace keyed on the name primary key, so a second put overwrites the first
		// instead of failing.
		execute("insert or replace into Settings (name, value) values (?, ?)", new Object[] { name, value }, "Error while storing setting " + name + ".");
	}
}
