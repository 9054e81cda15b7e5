/*
 * Holds Folder rows for the folder list and orders them. sort orders the rows by name.
 * addUnstoredFolders appends the folders that are shown but never stored, unless they are already
 * there. sortByGroup then moves each folder into its group.
 */
package pl.garvafen.instafetchpro.am.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A list of folders as the folder list shows them. Raw, so that a list adapter can take it as its
 * rows.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class FolderList extends ArrayList {

	/**
	 * Orders the folders by name, ignoring case.
	 */
	public void sort() {
		Collections.sort(this, new Comparator() {
			public int compare(Object a, Object b) {
				// The comparison ignores case, so "archive" and "Archive" compare as equal and
				// keep their order.
				return ((Folder) a).getName().compareToIgnoreCase(((Folder) b).getName());
			}
		});
	}

	/**
	 * @return the folder with this id, or null.
	 */
	public Folder findById(long id) {
		// A linear scan that returns the first folder with a matching id.
		for (Object folder : this) {
			if (((Folder) folder).getId() == id) {
				return (Folder) folder;
			}
		}
		return null;
	}

	/**
	 * Adds the folders that are shown but not stored, liked by friends (-2) and recommended (-3),
	 * where the list lacks them.
	 */
	public static void addUnstoredFolders(FolderList folders) {
		if (folders.findById(-2L) == null) {
			// New folders are appended at the end; sortByGroup keeps unstored folders last in any
			// case.
			folders.add(new Folder(-2L, "__IF_LIKED_BY_FRIENDS", "Liked by friends"));
		}
		if (folders.findById(-3L) == null) {
			folders.add(new Folder(-3L, "__IF_RECOMMENDED", "Recommended"));
		}
	}

	/**
	 * Places each folder in its group, keeping the order within a group: the built-in folders 1,
	 * 2 and 3 first, then the user's folders, then the ones not stored (negative ids).
	 */
	public static void sortByGroup(FolderList folders) {
		Collections.sort(folders, new Comparator() {
			public int compare(Object a, Object b) {
				// The subtraction cannot overflow because groups are 1 to 5. Collections.sort is
				// stable. Example: ids 7, -2, 3, 1 map to groups 4, 5, 3, 1 and end up in the
				// order 1, 3, 7, -2.
				return group(((Folder) a).getId()) - group(((Folder) b).getId());
			}
		});
	}

	private static int group(long id) {
		if (id < 0L) {
			return 5;
		}
		// Built-in ids are their own group numbers, so 1, 2 and 3 always come out in id order.
		return id >= 1L && id <= 3L ? (int) id : 4;
	}
}
