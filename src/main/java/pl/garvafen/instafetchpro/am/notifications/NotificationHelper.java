/*
 * Shows or removes the single notification for audio playback through the system
 * NotificationManager.
 */
package pl.garvafen.instafetchpro.am.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Posts and removes the playing-audio notification. Its id 3 stays clear of the sync
 * notifications (1 new articles, 2 syncing).
 */
public final class NotificationHelper {

	private static final int PLAYING_AUDIO_ID = 3;

	/**
	 * Posting again with the same id replaces the notification that is shown, so only one playing
	 * notification exists at a time.
	 */
	public static void showPlayingAudioNotification(Context context, Notification notification) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(PLAYING_AUDIO_ID,
				notification);
	}

	public static void cancelPlayingAudioNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(PLAYING_AUDIO_ID);
	}
}
