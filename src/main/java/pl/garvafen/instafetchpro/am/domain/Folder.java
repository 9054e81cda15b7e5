/*
 * A folder as the folder list shows it: its id, custom id, name and article counts. The counts are
 * only set by the five-argument constructor or by copyTo. The row binds no keys, so an adapter
 * reads the getters directly.
 */
package pl.garvafen.instafetchpro.am.domain;

import android.content.Context;

/**
 * A folder of articles with its article counts. Built-in folders: 1 read later, 2 starred
 * (virtual), 3 archive; -2 liked by friends and -3 recommended are shown but not stored. A folder
 * not stored yet has id -1.
 */
public class Folder extends AdapterRow {

	private long id;
	private String customId;
	private String name;
	/**
	 * Both counts stay 0 when the three-argument constructor is used.
	 */
	private int unreadArticlesCount;
	private int totalArticlesCount;

	public Folder(long id, String customId, String name) {
		this.id = id;
		this.customId = customId;
		this.name = name;
	}

	public Folder(long id, String customId, String name, int unreadArticlesCount, int totalArticlesCount) {
		this(id, customId, name);
		this.unreadArticlesCount = unreadArticlesCount;
		this.totalArticlesCount = totalArticlesCount;
	}

	/**
	 * Overwrites every field of target with this folder's values.
	 */
	public void copyTo(Folder target) {
		target.id = id;
		target.customId = customId;
		target.name = name;
		target.unreadArticlesCount = unreadArticlesCount;
		target.totalArticlesCount = totalArticlesCount;
	}

	/**
	 * The folder row binds no keys: FolderListAdapter fills its views itself.
	 */
	@Override
	public Object get(Object key) {
		return null;
	}

	/**
	 * The name to show. Names are stored as shown; the built-in ones are seeded in English, the
	 * app's only language.
	 */
	public String getLocalizedName(Context context) {
		// The context is not used; the stored name is returned as it is.
		return name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCustomId() {
		return customId;
	}

	public String getName() {
		return name;
	}

	public int getUnreadArticlesCount() {
		return unreadArticlesCount;
	}

	public int getTotalArticlesCount() {
		return totalArticlesCount;
	}
}
