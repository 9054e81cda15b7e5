/*
 * Contract for app-level settings, each held as a single value. Every getter returns null or false
 * until its setter has run once, and setters overwrite the earlier value.
 */
package pl.garvafen.instafetchpro.error;

import java.util.Date;

/**
 * The app's own stored facts: install date, the version whose release notes were read, and
 * whether the liked articles still wait to be sent once to the likes service.
 */
public interface SettingsStore {

	/**
	 * @return null until set.
	 */
	Date getInstallDate() throws RepositoryException;

	void setInstallDate(Date date) throws RepositoryException;

	/**
	 * @return when the vendor acknowledged the install ping, or null.
	 */
	Date getInstallPingDate() throws RepositoryException;

	void setInstallPingDate(Date date) throws RepositoryException;

	/**
	 * @return the version code whose release notes were read, or null.
	 */
	Integer getLatestVersionCodeOfReadReleaseNotes() throws RepositoryException;

	void setLatestVersionCodeOfReadReleaseNotes(int versionCode) throws RepositoryException;

	/**
	 * @return false until clearLikedQueue is called: the liked articles are then sent once.
	 */
	boolean isLikedQueueEmpty() throws RepositoryException;

	/**
	 * One-way switch: no call makes isLikedQueueEmpty return false again.
	 */
	void clearLikedQueue() throws RepositoryException;
}
