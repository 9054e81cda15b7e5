/*
 * Shows a single-choice dialog for the notification sound, with "none" and "default" rows ahead of
 * the loaded sounds. show() loads the sound list and the stored preference, builds the titles,
 * picks the row to pre-select and registers the dialog with DialogManager. The choice and OK
 * listeners share state through selectedIndex and activity, which stay package-visible for them.
 */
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

    public NotificationSoundDialog(Activity activity)
    {
        // -1 means no row; show() overwrites it with the pre-selected row before building the
        // dialog.
        selectedIndex = -1;
        if(activity == null)
        {
            throw new IllegalArgumentException("Argument activity can't be null.");
        } else
        {
            this.activity = activity;
            return;
        }
    }

    public final void show()
    {
        // Falls back to the default-sound row when the stored id matches no loaded sound.
        int selectedRow = 1;
        NotificationSoundList sounds = NotificationSounds.loadNotificationSounds(activity);
        long storedSoundId = Preferences.getNotificationSound(activity);
        // -2 stands for no sound, -1 for the default sound
        int matchedRow = storedSoundId == -2L ? 0 : storedSoundId == -1L ? 1 : -1;
        // Two extra slots hold the fixed rows, so the sound at list position k lands in row k+2.
        // matchedRow still -1 here means the loop must search the loaded sounds.
        String titles[] = new String[sounds.size() + 2];
        titles[0] = activity.getString(R.string.notification_sound_none);
        int row = 2;
        titles[1] = activity.getString(R.string.notification_sound_default);
        for(NotificationSound sound : sounds)
        {
            titles[row] = sound.getTitle();
            // Only the first sound with the stored id is taken. Example: stored id 42 matching the
            // third loaded sound gives row 4.
            if(matchedRow == -1 && sound.getId() == storedSoundId)
                matchedRow = row;
            row++;
        }
        if(matchedRow != -1)
            selectedRow = matchedRow;
        // Kept in step with the pre-selected row, so pressing OK without tapping still refers to
        // that row.
        selectedIndex = selectedRow;
        DialogManager.registerDialog(activity, AppConstants.genericDialogId, (new AlertDialog.Builder(activity)).setIcon(R.drawable.ic_dialog_menu_generic).setTitle(R.string.dialog_title_notification_sound).setSingleChoiceItems(titles, selectedRow, new NotificationSoundChoiceListener(this, titles, sounds)).setPositiveButton(R.string.btn_ok, new NotificationSoundPositiveListener(this, titles, sounds, storedSoundId)).setNegativeButton(R.string.btn_cancel, new NoOpClickListener()).create());
    }

    final Activity activity;
    int selectedIndex;
}
