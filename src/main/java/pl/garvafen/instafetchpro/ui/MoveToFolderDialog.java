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

/**
 * Offers target folders for an article and records the chosen folder id.
 */
final class MoveToFolderDialog
{

    public MoveToFolderDialog(Activity activity1, Article article)
        throws RepositoryException
    {
        // -1 means no folder chosen, and it is kept on cancel.
        selectedFolderId = -1L;
        if(activity1 == null)
            throw new IllegalArgumentException("Argument activity can't be null.");
        if(article == null)
        {
            throw new IllegalArgumentException("Argument representativeArticle can't be null.");
        } else
        {
            activity = activity1;
            FolderList folderlist = ServiceLocator.getHistoryStore(activity1).getFolders();
            folderNames = new ArrayList();
            folderIdsByIndex = new HashMap();
            long l = article.getFolderId();
            long l1 = article.getFolderArticleIsMarkedForMovingTo();
            // The folder the article is (or will be) in is not offered as a target.
            long l3 = 3L;
            // Excludes folder 3 if the article is marked for archival or already in 3. Otherwise
            // it excludes the pending move target, or the current folder when no target is set (id
            // <= 0). For example, in folder 5 with a pending move to 7, folder 7 is hidden and 5
            // is offered.
            if(!article.getIsMarkedForArchival() && l != 3L)
            {
                l3 = l1;
                if(l1 <= 0L)
                    l3 = l;
            }
            int i = 0;
            Iterator iterator = folderlist.iterator();
            while(iterator.hasNext()) 
            {
                Folder folder = (Folder)iterator.next();
                long l2 = folder.getId();
                String s = folder.getLocalizedName(activity1);
                // Folder 2 is never offered.
                if(l2 != 2L && l2 != l3)
                {
                    folderNames.add(s);
                    HashMap hashmap = folderIdsByIndex;
                    Integer integer = Integer.valueOf(i);
                    Long long1 = Long.valueOf(l2);
                    // Dialog row i maps to a folder id. Rows are numbered 0..n-1 in the same order
                    // as folderNames.
                    hashmap.put(integer, long1);
                    i++;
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
            int i = folderNames.size();
            // With no targets no dialog is shown, and the runnable never runs.
            if(i == 0)
            {
                MessageHelper.showMessage(activity, R.string.msg_no_folders_to_move_to);
                return;
            } else
            {
                String as[] = new String[i];
                Iterator iterator = folderNames.iterator();
                int j = 0;
                while(iterator.hasNext()) 
                {
                    String s = (String)iterator.next();
                    as[j] = s;
                    j++;
                }

                // Cancel sits on the positive button. The row listener picks the folder and runs
                // the runnable.
                DialogManager.registerDialog(activity, AppConstants.genericDialogId, (new AlertDialog.Builder(activity)).setIcon(R.drawable.ic_dialog_menu_generic).setTitle(R.string.dialog_title_target_folder_selection).setItems(as, new MoveToFolderSelectionListener(this, runnable)).setPositiveButton(R.string.btn_cancel, new MoveToFolderCancelListener(this)).create());
                return;
            }
        }
    }

    /**
     * Returns -1 until a folder is picked, and again after a cancel.
     */
    public final long getSelectedFolderId()
    {
        return selectedFolderId;
    }

    private final Activity activity;
    private final List folderNames;
    final HashMap folderIdsByIndex;
    long selectedFolderId;
}
