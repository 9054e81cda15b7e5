package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

import pl.garvafen.instafetchpro.prefs.Preferences;

/**
 * Writes each checkbox change straight to preferences by folder name.
 */
final class SyncExclusionChoiceListener
    implements android.content.DialogInterface.OnMultiChoiceClickListener
{
    SyncExclusionChoiceListener(SyncExclusionsDialog syncexclusionsdialog, String as[])
    {
        super();
        owner = syncexclusionsdialog;
        names = as;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i, boolean flag)
    {
        // Checked means synced, so checking removes the exclusion and unchecking adds it.
        if(flag)
        {
            Preferences.removeFolderExcludedFromSync(owner.activity, names[i]);
            return;
        } else
        {
            Preferences.addFolderExcludedFromSync(owner.activity, names[i]);
            return;
        }
    }

    final SyncExclusionsDialog owner;
    final String names[];
}
