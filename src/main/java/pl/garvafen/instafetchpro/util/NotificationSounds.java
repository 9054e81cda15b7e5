/*
 * Queries the internal media store for notification sounds, turns a sound id into a content URI,
 * and plays either a chosen sound or the system default through RingtoneManager. The ids read by
 * loadNotificationSounds are the ids getSoundUri appends, so a listed sound can be passed straight
 * to playSoundById.
 */
package pl.garvafen.instafetchpro.util;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

/**
 * Lists, resolves and previews the notification sounds in the device's internal media.
 */
public final class NotificationSounds {
	private NotificationSounds() {
	}

	public static NotificationSoundList loadNotificationSounds(Activity activity) {
		NotificationSoundList sounds = new NotificationSoundList();
		Cursor cursor = activity.getContentResolver().query(
			MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
			new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE },
			MediaStore.Audio.Media.IS_NOTIFICATION + " != 0", null, MediaStore.Audio.Media.TITLE);
		// A null cursor gives an empty list instead of failing.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// Column indices follow the projection: 0 is _ID and 1 is TITLE.
					sounds.add(new NotificationSound(cursor.getLong(0), cursor.getString(1)));
				}
			} finally {
				// The finally block closes the cursor even when reading throws.
				cursor.close();
			}
		}
		return sounds;
	}

	public static Uri getSoundUri(long id) {
		return ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, id);
	}

	public static void playDefaultSound(Activity activity) {
		play(activity, Settings.System.DEFAULT_NOTIFICATION_URI);
	}

	public static void playSoundById(Activity activity, long id) {
		play(activity, getSoundUri(id));
	}

	private static void play(Activity activity, Uri uri) {
		Ringtone ringtone = RingtoneManager.getRingtone(activity, uri);
		// A URI that resolves to no ringtone plays nothing.
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
