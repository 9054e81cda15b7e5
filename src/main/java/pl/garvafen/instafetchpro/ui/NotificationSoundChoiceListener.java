/*
 * Reacts to a row tap in the notification sound dialog by recording the row in the owning dialog's
 * selectedIndex and playing a preview. Row 0 plays nothing and row 1 plays the default sound.
 * Later rows are matched to a sound by title in the list shared with the dialog. The stored
 * preference is not touched here; the OK listener does that.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

import pl.garvafen.instafetchpro.util.NotificationSound;
import pl.garvafen.instafetchpro.util.NotificationSoundList;
import pl.garvafen.instafetchpro.util.NotificationSounds;

final class NotificationSoundChoiceListener
    implements android.content.DialogInterface.OnClickListener
{
    NotificationSoundChoiceListener(NotificationSoundDialog dialog, String titles[], NotificationSoundList soundList)
    {
        super();
        owner = dialog;
        names = titles;
        sounds = soundList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        owner.selectedIndex = which;
        // Row 0 is the "none" entry, so no preview plays.
        if(owner.selectedIndex != 0)
        {
            if(owner.selectedIndex == 1)
            {
                NotificationSounds.playDefaultSound(owner.activity);
            } else
            {
                String title = names[owner.selectedIndex];
                // If no sound in the list has this title, nothing is played.
                NotificationSound sound = sounds.findByTitle(title);
                if(sound != null)
                {
                    long soundId = sound.getId();
                    NotificationSounds.playSoundById(owner.activity, soundId);
                }
            }
        }
    }

    final NotificationSoundDialog owner;
    final String names[];
    final NotificationSoundList sounds;
}
