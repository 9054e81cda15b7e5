package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

/**
 * The dialog closes itself on the button, and no preference is written.
 */
final class NotificationSoundCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    NotificationSoundCancelListener(NotificationSoundDialog notificationsounddialog)
    {
        super();
        owner = notificationsounddialog;
    }

    /**
     * selectedIndex is left as it was.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    final NotificationSoundDialog owner;
}
