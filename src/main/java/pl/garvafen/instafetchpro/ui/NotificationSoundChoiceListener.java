package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

import pl.garvafen.instafetchpro.util.NotificationSound;
import pl.garvafen.instafetchpro.util.NotificationSoundList;
import pl.garvafen.instafetchpro.util.NotificationSounds;

/**
 * Records the chosen row and plays a preview, except for row 0 ("none").
 */
final class NotificationSoundChoiceListener
    implements android.content.DialogInterface.OnClickListener
{
    NotificationSoundChoiceListener(NotificationSoundDialog notificationsounddialog, String as[], NotificationSoundList notificationsoundlist)
    {
        super();
        owner = notificationsounddialog;
        names = as;
        sounds = notificationsoundlist;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The row is stored before the preview, so the OK listener sees it even if playback fails.
        owner.selectedIndex = i;
        if(owner.selectedIndex != 0)
        {
            if(owner.selectedIndex == 1)
            {
                NotificationSounds.playDefaultSound(owner.activity);
            } else
            {
                String s = names[owner.selectedIndex];
                NotificationSound notificationsound = sounds.findByTitle(s);
                // A title with no matching sound is still selected, but nothing is played.
                if(notificationsound != null)
                {
                    long l = notificationsound.getId();
                    NotificationSounds.playSoundById(owner.activity, l);
                }
            }
        }
    }

    final NotificationSoundDialog owner;
    final String names[];
    final NotificationSoundList sounds;
}
