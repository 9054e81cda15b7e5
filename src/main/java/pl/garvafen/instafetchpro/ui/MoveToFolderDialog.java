/*
 * Builds the list of folders an article can be moved to and shows them in a picker. The
 * constructor reads all folders from the history store and keeps their names plus a row-to-id map.
 * showFolderPicker turns the names into an AlertDialog whose selection listener gets this object
 * and the caller's Runnable. The listeners write selectedFolderId, which the caller reads back
 * through getSelectedFolderId; cancel resets it to -1.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.Folder;
import pl.garvafen.instafetchpro.am.domain.FolderList;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.ServiceLocator;

final class MoveToFolderDialog
{

    public MoveToFolderDialog(Activity activity, Article article)
        throws RepositoryException
    {
        // Set before the argument checks, so it reads -1 until a listener stores a choice.
        selectedFolderId = -1L;
        if(activity == null)
            throw new IllegalArgumentException("Argument activity can't be null.");
        if(article == null)
        {
            throw new IllegalArgumentException("Argument representativeArticle can't be null.");
        } else
        {
            this.activity = activity;
            FolderList folders = ServiceLocator.getHistoryStore(activity).getFolders();
            folderNames = new ArrayList();
            folderIdsByIndex = new HashMap();
            long currentFolderId = article.getFolderId();
            long moveTargetId = article.getFolderArticleIsMarkedForMovingTo();
            // The folder the article is (or will be) in is not offered as a target.
            long excludedFolderId = 3L;
            // If the article is marked for archival or already in folder 3, folder 3 is left out.
            // Otherwise a pending move target wins over the current folder. Example: current 7,
            // target 0 excludes 7; current 7, target 9 excludes 9.
            if(!article.getIsMarkedForArchival() && currentFolderId != 3L)
            {
                excludedFolderId = moveTargetId;
                if(moveTargetId <= 0L)
                    excludedFolderId = currentFolderId;
            }
            int row = 0;
            Iterator iterator = folders.iterator();
            while(iterator.hasNext()) 
            {
                Folder folder = (Folder)iterator.next();
                long folderId = folder.getId();
                String name = folder.getLocalizedName(activity);
                // Folder 2 is never listed, nor is the excluded folder. Skipped folders take no
                // row number, so rows stay 0..n-1 without gaps.
                if(folderId != 2L && folderId != excludedFolderId)
                {
                    folderNames.add(name);
                    // Each dialog row maps to a folder id. Rows are numbered 0..n-1 in the same
                    // order as folderNames.
                    folderIdsByIndex.put(Integer.valueOf(row), Long.valueOf(folderId));
                    row++;
                }
            }
        }
    }

    public final void showFolderPicker(Runnable runnable)
    {
        if(runnable == null)
        {
            throw new IllegalArgumentException("Argument onFolderSelectedRunnable can't be null.");
        } else
        {
            int count = folderNames.size();
            // With nothing to list, a message is shown instead of an empty dialog, and the
            // runnable is never passed on.
            if(count == 0)
            {
                MessageHelper.showMessage(activity, R.string.msg_no_folders_to_move_to);
                return;
            } else
            {
                // The names are copied into an array for setItems, in the same order as the keys
                // of folderIdsByIndex.
                String names[] = new String[count];
                Iterator iterator = folderNames.iterator();
                int index = 0;
                while(iterator.hasNext()) 
                {
                    String name = (String)iterator.next();
                    names[index] = name;
                    index++;
                }

                // The dialog is handed to DialogManager under the shared generic dialog id.
                // MoveToFolderSelectionListener receives the caller's runnable, and the
                // cancel-labelled button is attached as the positive button.
                DialogManager.registerDialog(activity, AppConstants.genericDialogId, (new AlertDialog.Builder(activity)).setIcon(R.drawable.ic_dialog_menu_generic).setTitle(R.string.dialog_title_target_folder_selection).setItems(names, new MoveToFolderSelectionListener(this, runnable)).setPositiveButton(R.string.btn_cancel, new MoveToFolderCancelListener(this)).create());
                return;
            }
        }
    }

    public final long getSelectedFolderId()
    {
        return selectedFolderId;
    }

    private final Activity activity;
    private final List folderNames;
    /**
     * Package-visible so the selection listener can turn a clicked row into a folder id.
     */
    final HashMap folderIdsByIndex;
    /**
     * Written by the listeners in this package and read through getSelectedFolderId.
     */
    long selectedFolderId;
}
