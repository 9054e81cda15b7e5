/*
 * Writes each check box change in the sync exclusions dialog straight to Preferences. Checking a
 * folder removes its name from the excluded list, and unchecking adds it. The folder is identified
 * by its displayed name, looked up in the names array by row index.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

import pl.garvafen.instafetchpro.prefs.Preferences;

final class SyncExclusionChoiceListener
    implements android.content.DialogInterface.OnMultiChoiceClickListener
{
    SyncExclusionChoiceListener(SyncExclusionsDialog dialog, String names[])
    {
        super();
        owner = dialog;
        this.names = names;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which, boolean isChecked)
    {
        if(isChecked)
        {
            // The names array shares indexes with the dialog rows, so which selects the folder
            // that was toggled.
            Preferences.removeFolderExcludedFromSync(owner.activity, names[which]);
            return;
        } else
        {
            Preferences.addFolderExcludedFromSync(owner.activity, names[which]);
            return;
        }
    }

    final SyncExclusionsDialog owner;
    final String names[];
}
