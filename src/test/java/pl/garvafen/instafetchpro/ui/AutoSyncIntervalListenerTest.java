/*
 * Follows the auto-sync setting through choosing an interval, scheduling the repeating alarm and
 * firing it into a sync start. Choosing off then cancels the alarm. The receiver is called by hand
 * with the alarm's saved intent, as AlarmManager would deliver it.
 */
package pl.garvafen.instafetchpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import pl.garvafen.instafetchpro.am.broadcastreceivers.OnSyncAlarmBroadcastReceiver;
import pl.garvafen.instafetchpro.app.services.InstaFetchService;

@RunWith(RobolectricTestRunner.class)
public class AutoSyncIntervalListenerTest {

	@Test
	public void chosenIntervalSetsTheAlarmWhoseFiringStartsASyncAndOffCancelsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

		// Choice index 2 sets a repeating interval of 3 hours, which is 10,800,000 ms.
		new AutoSyncIntervalListener(null, 0, activity).onClick(dialog, 2);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(3 * 3600000L, alarm.getIntervalMs());

		// The intent wrapped in the alarm's PendingIntent is handed to the receiver, as if the
		// alarm had gone off.
		new OnSyncAlarmBroadcastReceiver().onReceive(activity, shadowOf(alarm.operation).getSavedIntent());
		Intent sync = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(InstaFetchService.class.getName(), sync.getComponent().getClassName());
		// The sync is requested through the "Action" extra with the value "SyncAll".
		assertEquals("SyncAll", sync.getStringExtra("Action"));

		// Choice index 0 is off and removes the scheduled alarm.
		new AutoSyncIntervalListener(null, 0, activity).onClick(dialog, 0);
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
