package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.app.AlertDialog;

import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.NotificationSound;
import pl.garvafen.instafetchpro.util.NotificationSoundList;
import pl.garvafen.instafetchpro.util.NotificationSounds;

final class NotificationSoundDialog
{

    /**
     * The selection starts at -1, meaning unset, until show() runs.
     */
    public NotificationSoundDialog(Activity activity1)
    {
        selectedIndex = -1;
        if(activity1 == null)
        {
            throw new IllegalArgumentException("Argument activity can't be null.");
        } else
        {
            activity = activity1;
            return;
        }
    }

    /**
     * Row 0 is "none" (-2) and row 1 is "default" (-1). Sound k in the list is row k+2.
     */
    public final void show()
    {
        int j = 1;
        NotificationSoundList notificationsoundlist = NotificationSounds.loadNotificationSounds(activity);
        long l1 = Preferences.getNotificationSound(activity);
        // -2 stands for no sound, -1 for the default sound
        int l = l1 == -2L ? 0 : l1 == -1L ? 1 : -1;
        // For example, 3 sounds give 5 rows, and a stored id matching the first sound selects row
        // 2.
        String as[] = new String[notificationsoundlist.size() + 2];
        as[0] = activity.getString(R.string.notification_sound_none);
        int k = 2;
        as[1] = activity.getString(R.string.notification_sound_default);
        for(NotificationSound notificationsound : (Iterable<NotificationSound>)notificationsoundlist)
        {
            as[k] = notificationsound.getTitle();
            // Only the first sound with the stored id is picked.
            if(l == -1 && notificationsound.getId() == l1)
                l = k;
            k++;
        }
        // A stored id that matches no sound falls back to row 1, the default sound.
        if(l != -1)
            j = l;
        selectedIndex = j;
        DialogManager.registerDialog(activity, AppConstants.genericDialogId, (new AlertDialog.Builder(activity)).setIcon(R.drawable.ic_dialog_menu_generic).setTitle(R.string.dialog_title_notification_sound).setSingleChoiceItems(as, j, new NotificationSoundChoiceListener(this, as, notificationsoundlist)).setPositiveButton(R.string.btn_ok, new NotificationSoundPositiveListener(this, as, notificationsoundlist, l1)).setNegativeButton(R.string.btn_cancel, new NoOpClickListener()).create());
    }

    final Activity activity;
    int selectedIndex;
}
