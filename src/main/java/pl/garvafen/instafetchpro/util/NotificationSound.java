/*
 * Holds an immutable id and title pair for one notification sound. NotificationSounds turns the id
 * into a playable URI.
 */
package pl.garvafen.instafetchpro.util;

/**
 * A notification sound of the device: its media id and title.
 */
public final class NotificationSound {
	private final long id;
	private final String title;

	public NotificationSound(long id, String title) {
		this.id = id;
		this.title = title;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
