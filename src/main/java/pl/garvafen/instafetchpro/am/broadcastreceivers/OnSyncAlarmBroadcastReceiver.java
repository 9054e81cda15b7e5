/*
 * Uses one PendingIntent, request code 0 with an explicit intent to this receiver, as the identity
 * of the repeating alarm: schedule checks whether it exists, scheduleSync replaces it and
 * cancelSync removes it. onReceive only hands the work to InstaFetchService.syncAll.
 */
package pl.garvafen.instafetchpro.am.broadcastreceivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pl.garvafen.instafetchpro.app.services.InstaFetchService;
import pl.garvafen.instafetchpro.prefs.Preferences;

/**
 * Starts a sync of all folders each time the auto-sync alarm fires, and arms or cancels that
 * repeating alarm at the interval the preferences hold.
 */
public class OnSyncAlarmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		InstaFetchService.syncAll(context);
	}

	/**
	 * Arms the alarm unless it is already armed, so opening the dashboard again doesn't put the
	 * next sync off.
	 */
	public static void schedule(Context context) {
		// With FLAG_NO_CREATE the lookup returns null instead of creating the PendingIntent, so
		// null means no alarm is armed.
		if (PendingIntent.getBroadcast(context, 0, new Intent(context, OnSyncAlarmBroadcastReceiver.class),
				PendingIntent.FLAG_NO_CREATE) == null) {
			scheduleSync(context);
		}
	}

	/**
	 * Arms the alarm, replacing an armed one, to fire first after one interval.
	 */
	public static void scheduleSync(Context context) {
		long interval = Preferences.getAutoSyncInterval(context);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC doesn't wake the device, so a sync that falls due while it sleeps waits until it
		// wakes, and inexact timing lets the system batch it. With a 3600000 ms interval the first
		// sync fires about an hour from now.
		alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval,
				getAlarmIntent(context));
	}

	public static void cancelSync(Context context) {
		// The PendingIntent itself is cancelled as well as the alarm; that is what makes the
		// FLAG_NO_CREATE lookup in schedule return null afterwards.
		PendingIntent alarmIntent = getAlarmIntent(context);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);
		alarmIntent.cancel();
	}

	private static PendingIntent getAlarmIntent(Context context) {
		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so cancel and replace act on the
		// same one the alarm holds.
		return PendingIntent.getBroadcast(context, 0, new Intent(context, OnSyncAlarmBroadcastReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
