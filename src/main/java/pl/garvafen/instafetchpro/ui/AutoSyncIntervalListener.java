/*
 * Handles a tap in the auto-sync options dialog by turning the row index into an on/off flag and
 * an interval. It saves both through Preferences, then schedules or cancels the sync alarm and
 * closes the dialog. The interval is saved before scheduleSync runs.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.DialogInterface;

import pl.garvafen.instafetchpro.am.broadcastreceivers.OnSyncAlarmBroadcastReceiver;
import pl.garvafen.instafetchpro.prefs.Preferences;

final class AutoSyncIntervalListener
    implements android.content.DialogInterface.OnClickListener
{
    AutoSyncIntervalListener(SyncingSettings syncingsettings, int i, Activity activity1)
    {
        super();
        settings = syncingsettings;
        interval = i;
        activity = activity1;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // flag starts true, so every row except 0 enables auto-sync. j starts at the interval
        // given to the constructor, and each enabling case overwrites it.
        boolean flag = true;
        int j = interval;
        // Option 0 turns auto-sync off, the others pick an interval in milliseconds.
        switch(i)
        {
        default:
            // An index outside 0..5 means the dialog rows and this switch are out of step.
            throw new RuntimeException("Unknown auto-sync option.");

        case 0:
            flag = false;
            break;

        case 5:
            // The AlarmManager constants are longs. The int cast fits because a day is 86,400,000
            // ms, well below Integer.MAX_VALUE.
            j = (int) AlarmManager.INTERVAL_DAY;
            break;

        case 4:
            j = (int) AlarmManager.INTERVAL_HALF_DAY;
            break;

        case 3:
            j = 21600000;
            break;

        case 2:
            j = 0xa4cb80;
            break;

        case 1:
            j = (int) AlarmManager.INTERVAL_HOUR;
            break;
        }
        // The enabled flag is written for every row, but the interval only when enabled, so
        // turning sync off leaves the stored interval untouched by this method.
        Preferences.setAutoSyncEnabled(activity, flag);
        if(flag)
        {
            Preferences.setAutoSyncInterval(activity, j);
            OnSyncAlarmBroadcastReceiver.scheduleSync(activity);
        } else
        {
            OnSyncAlarmBroadcastReceiver.cancelSync(activity);
        }
        dialoginterface.dismiss();
    }

    final SyncingSettings settings;
    final int interval;
    final Activity activity;
}
