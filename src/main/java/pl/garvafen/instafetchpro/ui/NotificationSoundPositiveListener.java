package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.NotificationSoundList;

/**
 * Saves the chosen sound. selectedSoundId is the stored value from when the dialog opened.
 */
final class NotificationSoundPositiveListener
    implements android.content.DialogInterface.OnClickListener
{
    NotificationSoundPositiveListener(NotificationSoundDialog notificationsounddialog, String as[], NotificationSoundList notificationsoundlist, long l)
    {
        super();
        owner = notificationsounddialog;
        names = as;
        sounds = notificationsoundlist;
        selectedSoundId = l;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(owner.selectedIndex != -1)
        {
            // The row title is the key used to find the sound, so two sounds with the same title
            // resolve to one.
            String s = names[owner.selectedIndex];
            long l;
            // Row 0 maps back to -2 and row 1 to -1, the reverse of the mapping in
            // NotificationSoundDialog.
            if(owner.selectedIndex == 0)
                l = -2L;
            else
            if(owner.selectedIndex == 1)
                l = -1L;
            else
                l = sounds.findByTitle(s).getId();
            // The preference is written only when the choice differs from the value at open time.
            if(l != selectedSoundId)
            {
                Preferences.setNotificationSound(owner.activity, l);
                dialoginterface.dismiss();
            }
        }
    }

    final NotificationSoundDialog owner;
    final String names[];
    final NotificationSoundList sounds;
    final long selectedSoundId;
}
