/*
 * Extends ArrayList with a linear search by title.
 */
package pl.garvafen.instafetchpro.util;

import java.util.ArrayList;

/**
 * The device's notification sounds in listing order.
 */
public final class NotificationSoundList extends ArrayList<NotificationSound> {
	/** The first sound with the title, or null. */
	public NotificationSound findByTitle(String title) {
		for (NotificationSound sound : this) {
			// The match is exact and case-sensitive; with duplicate titles the earliest in list
			// order wins.
			if (sound.getTitle().equals(title)) {
				return sound;
			}
		}
		return null;
	}
}
