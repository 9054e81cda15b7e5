/*
 * OK-button handler for the notification sound dialog. It turns the owner's selectedIndex back
 * into a sound id and saves it only when it differs from the id the dialog opened with. Rows 0 and
 * 1 map to the fixed ids -2 and -1; later rows are resolved by title through the sound list.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.NotificationSoundList;

/**
 * Saves the chosen sound. initialSoundId is the stored value from when the dialog opened.
 */
final class NotificationSoundPositiveListener
    implements android.content.DialogInterface.OnClickListener
{
    NotificationSoundPositiveListener(NotificationSoundDialog dialog, String titles[], NotificationSoundList soundList, long initialSoundId)
    {
        super();
        owner = dialog;
        names = titles;
        sounds = soundList;
        this.initialSoundId = initialSoundId;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        // show() sets a real row before the dialog is built, so -1 is only seen if show() never
        // ran.
        if(owner.selectedIndex != -1)
        {
            String title = names[owner.selectedIndex];
            long soundId;
            // Rows past 1 are resolved through the same title lookup the preview uses.
            if(owner.selectedIndex == 0)
                soundId = -2L;
            else
            if(owner.selectedIndex == 1)
                soundId = -1L;
            else
                soundId = sounds.findByTitle(title).getId();
            // Saving and the explicit dismiss both sit in this branch. Example: the dialog opened
            // with the default (-1) and OK pressed on row 1 writes nothing.
            if(soundId != initialSoundId)
            {
                Preferences.setNotificationSound(owner.activity, soundId);
                dialogInterface.dismiss();
            }
        }
    }

    final NotificationSoundDialog owner;
    final String names[];
    final NotificationSoundList sounds;
    final long initialSoundId;
}
