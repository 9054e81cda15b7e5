/*
 * Shows a multi-choice dialog of all folders except the dummy one, with a folder checked when it
 * is synced. The constructor loads the folder names from the history store and the excluded names
 * from Preferences. showDialog builds the check states from those lists and registers the dialog
 * with DialogManager. Toggles are saved by SyncExclusionChoiceListener, and the close button only
 * dismisses.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.domain.Folder;
import pl.garvafen.instafetchpro.am.domain.FolderList;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.ServiceLocator;

final class SyncExclusionsDialog
{

    public SyncExclusionsDialog(Activity activity)
        throws RepositoryException
    {
        if(activity == null)
        {
            throw new IllegalArgumentException("Argument activity can't be null.");
        } else
        {
            this.activity = activity;
            // Folders are matched to exclusions by localized name, so the stored exclusions are
            // tied to the names shown here.
            FolderList folders = ServiceLocator.getHistoryStore(activity).getFolders();
            folderNames = new ArrayList();
            for(Iterator iterator = folders.iterator(); iterator.hasNext();)
            {
                Folder folder = (Folder)iterator.next();
                String customId = folder.getCustomId();
                String name = folder.getLocalizedName(activity);
                // The dummy folder is not offered.
                if(!"__IF_DUMMY".equals(customId))
                    folderNames.add(name);
            }

            // Read once in the constructor; showDialog uses this list as loaded.
            excludedFolderNames = Preferences.getFoldersExcludedFromSync(activity);
            return;
        }
    }

    public final void showDialog()
    {
        // names and synced share indexes, and the listener relies on that to map a row back to a
        // folder name.
        String names[] = new String[folderNames.size()];
        boolean synced[] = new boolean[names.length];
        int index = 0;
        for(Iterator iterator = folderNames.iterator(); iterator.hasNext(); index++)
        {
            String name = (String)iterator.next();
            names[index] = name;
            // A checked folder is synced.
            synced[index] = !excludedFolderNames.contains(name);
        }

        // The same names array goes to the listener, keeping its lookups in line with the shown
        // labels.
        DialogManager.registerDialog(activity, AppConstants.genericDialogId, (new AlertDialog.Builder(activity)).setIcon(R.drawable.ic_dialog_menu_generic).setTitle(R.string.dialog_title_sync_exclusions).setMultiChoiceItems(names, synced, new SyncExclusionChoiceListener(this, names)).setPositiveButton(R.string.btn_close, new SyncExclusionsCloseListener(this)).create());
    }

    final Activity activity;
    private final List excludedFolderNames;
    private final List folderNames;
}
