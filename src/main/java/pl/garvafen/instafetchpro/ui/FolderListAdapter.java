/*
 * Adapts a FolderList to a list view: SimpleAdapter builds each row, and then the icon, localized
 * name and count text are set per folder. The same FolderList instance is handed to the superclass
 * and kept here, so replaceFolders changes, in place, what both of them see. The theme flag is
 * read once in the constructor, so a theme change shows only in a newly created adapter.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;

import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.am.domain.Folder;
import pl.garvafen.instafetchpro.am.domain.FolderList;

final class FolderListAdapter extends SimpleAdapter {

    private final Context context;
    private final FolderList folders;
    private final boolean darkTheme;

    public FolderListAdapter(Context context,
                             FolderList folders,
                             String[] from, int[] to) {
        // SimpleAdapter needs a List of Maps, so FolderList must be one. The null checks can only
        // come after this call because the superclass constructor has to run first.
        super(context, folders, R.layout.folders_list_item, from, to);
        if (context == null) {
            throw new IllegalArgumentException("Argument context can't be null.");
        }
        if (folders == null) {
            throw new IllegalArgumentException("Argument folders can't be null.");
        }
        this.context = context;
        this.folders = folders;
        darkTheme = Preferences.isDarkTheme(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View newView = super.getView(position, convertView, parent);
        Folder folder = (Folder) folders.get(position);
        long folderId = folder.getId();
        ImageView folderIcon =
                (ImageView) newView.findViewById(R.id.folder_icon);
        // Ids 1, 2, 3, -2 and -3 each get their own icon, and any other id gets the plain folder
        // icon; the dark theme picks the lighter variant. Example: id 2 with the dark theme gives
        // ic_folder_liked_lighter.
        int drawableResourceId;
        if (folderId == 1L) {
            drawableResourceId = darkTheme ? R.drawable.ic_folder_read_later_lighter : R.drawable.ic_folder_read_later_darker;
        } else if (folderId == 2L) {
            drawableResourceId = darkTheme ? R.drawable.ic_folder_liked_lighter : R.drawable.ic_folder_liked_darker;
        } else if (folderId == 3L) {
            drawableResourceId = darkTheme ? R.drawable.ic_folder_archive_lighter : R.drawable.ic_folder_archive_darker;
        } else if (folderId == -2L) {
            drawableResourceId = darkTheme ? R.drawable.ic_folder_liked_by_friends_lighter : R.drawable.ic_folder_liked_by_friends_darker;
        } else if (folderId == -3L) {
            drawableResourceId = darkTheme ? R.drawable.ic_folder_recommended_lighter : R.drawable.ic_folder_recommended_darker;
        } else {
            drawableResourceId = darkTheme ? R.drawable.ic_folder_folder_lighter : R.drawable.ic_folder_folder_darker;
        }
        folderIcon.setImageResource(drawableResourceId);
        TextView folderName =
                (TextView) newView.findViewById(R.id.list_item_folder_name);
        folderName.setText(folder.getLocalizedName(context));
        TextView folderStats =
                (TextView) newView.findViewById(R.id.list_item_folder_stats);
        // Folders -2 and -3 show no counts. The text is also cleared because a recycled row may
        // still hold another folder's stats.
        if ((folder.getId() == -2L) ||
                (folder.getId() == -3L)) {
            folderStats.setVisibility(View.GONE);
            folderStats.setText("");
        } else {
            // Shown as unread over total; for example, 4 unread of 10 gives "4/10".
            String stats = folder.getUnreadArticlesCount() + "/" +
                    folder.getTotalArticlesCount();
            folderStats.setVisibility(View.VISIBLE);
            folderStats.setText(stats);
        }
        return newView;
    }

    @SuppressWarnings("unchecked")
    public final void replaceFolders(List folders) {
        this.folders.clear();
        this.folders.addAll(folders);
        // An empty list invalidates the data set instead of reporting a change.
        if (this.folders.size() > 0) {
            this.notifyDataSetChanged();
        } else {
            this.notifyDataSetInvalidated();
        }
    }

    /**
     * Searches the list this adapter displays, so the result follows the latest replaceFolders
     * call.
     */
    public final Folder getFolderById(long id) {
        return folders.findById(id);
    }
}
