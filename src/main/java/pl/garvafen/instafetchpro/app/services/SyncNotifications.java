package pl.garvafen.instafetchpro.app.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import pl.garvafen.instafetchpro.ui.Dashboard;
import pl.garvafen.instafetchpro.ui.IntentLauncher;
import pl.garvafen.instafetchpro.ui.R;
import pl.garvafen.instafetchpro.ui.ViewFolder;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.NotificationSounds;

/**
 * Notification ids: 2 is the syncing notification and 1 the new-articles one, so each replaces
 * only its own kind.
 */
public final class SyncNotifications {
	
	public static void showSyncingNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Set up the notification content intent to launch the dashboard
		Intent dashboardIntent = IntentLauncher.createDashboardIntent(context); 
		
    	// Show the syncing notification.
		Notification notification = new Notification(R.drawable.ic_sync_new_articles, 
				context.getString(R.string.notify_syncing_ticker),
				System.currentTimeMillis());
		notification.setLatestEventInfo(context,
				context.getString(R.string.notify_syncing_title),
				context.getString(R.string.notify_syncing_text),
				PendingIntent.getActivity(context, 0, dashboardIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		// Ongoing keeps the notification from being swiped away; auto-cancel removes it once
		// tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		// Id 2 differs from the new-articles id 1, so both can show together and a repeated call
		// replaces the existing one.
		notificationManager.notify(2, notification);
	}
	
    /**
     * Displays new articles notification. This method constructs and send a notification only if all the following criteria are matched:
     * <ul>
     * <li>There are new articles - <code>newArticlesCount</code> is greater than <code>0</code></li>
     * <li>InstaFetch is not currently displaying dashboard nor any folder</li>
     * <li>InstaFetch notifications are enabled (set in the InstaFetch settings)</li>
     * </ul>
     *  
     * @param context application's context.
     * @param newArticlesCount number of new articles.
     * @param totalUnreadArticlesCount total number of unread articles, or a negative number if unknown.
     */
	public static void showNewArticlesNotification(Context context, int newArticlesCount, int totalUnreadArticlesCount) {
		buildNewArticlesNotification(context, null, newArticlesCount, totalUnreadArticlesCount);
	} 

	/**
	 * Displays new articles notification attached to a specific folder. You may also use {@link #showNewArticlesNotification(Context, int, int)} when folder 
	 * isn't important.
	 * 
	 * @param context application's context.
	 * @param folderId id of the folder with unread articles which triggered the notification.
	 * @param newArticlesCount number of new articles.
	 * @param totalUnreadArticlesCount total number of unread articles, or a negative number if unknown.
	 */
	public static void showFolderNewArticlesNotification(Context context, long folderId, int newArticlesCount, int totalUnreadArticlesCount) {
		// Boxed so the builder can take null to mean that no folder is attached.
		buildNewArticlesNotification(context, new Long(folderId), newArticlesCount, totalUnreadArticlesCount);
	} 
	
	public static void cancelNewArticlesNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Must match the id used in buildNewArticlesNotification.
		notificationManager.cancel(1);
	}
	
	private static void buildNewArticlesNotification(Context context, Long folderId, int newArticlesCount, int totalUnreadArticlesCount) {
		// Get text to use inside notification and send the notification
		if (newArticlesCount > 0
				// don't show notifications if folder is already open
				&& !ViewFolder.isOpen()
				// don't show notifications if dashboard is already open
				&& !Dashboard.isOpen()
				// check if notifications are on
				&& Preferences.isNotificationsEnabled(context)) {
			// Show the notification related to the new articles.
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification(R.drawable.ic_sync_new_articles, 
					context.getString(R.string.notify_sync_new_articles_ticker).replace("${newArticlesCount}", "" + newArticlesCount),
					System.currentTimeMillis());

			// A negative total shows as "?", e.g. -1 gives "?" and 7 gives "7".
			String strTotalUnreadArticlesCount = totalUnreadArticlesCount >= 0 
					? "" + totalUnreadArticlesCount 
					: "?";
			String notifTitle = context.getString(R.string.notify_sync_new_articles_title);
			String notifText  = context.getString(R.string.notify_sync_new_articles_text).replace("${totalUnreadArticlesCount}", strTotalUnreadArticlesCount);

			// Set up the notification content intent to launch the folder or InstaFetch's dashboard
			Intent notificationIntent = folderId != null 
					? IntentLauncher.createFolderIntent(context, folderId.longValue())
					: IntentLauncher.createDashboardIntent(context);
			notification.setLatestEventInfo(context, notifTitle, notifText, PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));

			// Set notification defaults: vibrate, sound, lights
			notification.defaults = Notification.DEFAULT_ALL;
			// Apply notification sound
			long notificationSoundId = Preferences.getNotificationSound(context);
			// Sound preference: -2 means silent, -1 the system default sound, any other value an
			// id resolved by NotificationSounds. The DEFAULT_SOUND bit is cleared whenever the
			// sound field should apply, because that default overrides the field.
			if (notificationSoundId == -2L) {
				notification.sound = null;
				notification.defaults &= ~Notification.DEFAULT_SOUND;
			} else if (notificationSoundId == -1L) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			} else {
				notification.sound = NotificationSounds.getSoundUri(notificationSoundId);
				notification.defaults &= ~Notification.DEFAULT_SOUND;
			}

			// Tapping the notification removes it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			// Send notification
			notificationManager.notify(1, notification);
		}
	}
}
