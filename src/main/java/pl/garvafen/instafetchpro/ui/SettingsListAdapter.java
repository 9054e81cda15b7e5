/*
 * Adapter for the settings list with two row kinds. Section headers are inflated from their own
 * layout and cannot be clicked. Items are built by SimpleAdapter with a check box, a "more" icon
 * and a description. Each item view is kept in a WeakHashMap so refreshDescriptionColors can reach
 * it. getView colours the description by whether the row is the ListView's selected position. Both
 * colours are static fields loaded by the constructor, so updateDescriptionColor needs an adapter
 * to have been created first.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

final class SettingsListAdapter extends SimpleAdapter
{

    public SettingsListAdapter(Context context1, List list, String as[], int ai[])
    {
        // SimpleAdapter binds the map keys in as to the view ids in ai within the
        // settings_list_item layout.
        super(context1, list, R.layout.settings_list_item, as, ai);
        if(context1 == null)
        {
            throw new IllegalArgumentException("context");
        } else
        {
            context = context1;
            headerLayoutId = R.layout.settings_list_header;
            // Weak keys let entries go once a view is no longer referenced elsewhere; only the key
            // set is used, the value is a placeholder.
            itemViews = new WeakHashMap();
            Resources resources = context.getResources();
            // These are static, so each new adapter overwrites the colours used by all instances
            // and by the static method.
            normalDescriptionColor = resources.getColor(R.color.settings_list_item_descr_normal);
            selectedDescriptionColor = resources.getColor(R.color.settings_list_item_descr_selected);
            return;
        }
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        SettingsListItem settingslistitem;
        View view1;
        CheckBox checkbox;
        ImageView imageview;
        // Each list entry must be a SettingsListItem, or this cast fails.
        settingslistitem = (SettingsListItem)getItem(i);
        if(settingslistitem.getIsSectionHeader())
        {
            // A recycled header view is reused as it is; getItemViewType keeps the list from
            // passing an item view here.
            if(view == null)
            {
                LayoutInflater layoutinflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                int j = headerLayoutId;
                view = layoutinflater.inflate(j, null);
            }
            TextView textview = (TextView)view.findViewById(R.id.settings_list_section_header_label);
            textview.setText(settingslistitem.getLabel());
            return view;
        }
        // SimpleAdapter binds the mapped text fields; the rest of this method adjusts colour,
        // check box and icon.
        View view2 = super.getView(i, view, viewgroup);
        // Only new views are added, since a recycled view is already a key.
        boolean flag = itemViews.containsKey(view2);
        view1 = view2;
        if(!flag)
        {
            itemViews.put(view2, "");
            view1 = view2;
        }
        // The parent is cast to ListView, so this adapter only works inside one.
        updateDescriptionColor(view1, i, (ListView)viewgroup);
        checkbox = (CheckBox)view1.findViewById(R.id.settings_list_item_check_box);
        if(settingslistitem.getIsCheckBoxVisible())
        {
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setChecked(settingslistitem.getIsChecked());
        } else
        {
            checkbox.setVisibility(View.GONE);
        }
        imageview = (ImageView)view1.findViewById(R.id.settings_list_item_icon_more);
        if(settingslistitem.getIsIconMoreVisible())
        {
            imageview.setVisibility(View.VISIBLE);
            return view1;
        } else
        {
            imageview.setVisibility(View.GONE);
            return view1;
        }
    }

    @Override
    public final int getItemViewType(int i)
    {
        // 1 for headers and 0 for items, which must stay below the count of 2 from
        // getViewTypeCount.
        return ((SettingsListItem)getItem(i)).getIsSectionHeader() ? 1 : 0;
    }

    @Override
    public final int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public final boolean areAllItemsEnabled()
    {
        // False because header rows report disabled through isEnabled.
        return false;
    }

    @Override
    public final boolean isEnabled(int i)
    {
        return !((SettingsListItem)getItem(i)).getIsSectionHeader();
    }

    public static void updateDescriptionColor(View view, int i, ListView listview)
    {
        TextView textview = (TextView)view.findViewById(R.id.settings_list_item_descr);
        // With nothing selected the list reports -1, which matches no row, so every description
        // gets the normal colour.
        if(i == listview.getSelectedItemPosition())
        {
            textview.setTextColor(selectedDescriptionColor);
            return;
        } else
        {
            textview.setTextColor(normalDescriptionColor);
            return;
        }
    }

    public final void refreshDescriptionColors()
    {
        // Sets every tracked item view to the normal colour regardless of selection; views already
        // dropped from the weak map are skipped.
        for(View view : (Set<View>)itemViews.keySet())
            ((TextView)view.findViewById(R.id.settings_list_item_descr)).setTextColor(normalDescriptionColor);

    }

    private Context context;
    private static int normalDescriptionColor;
    private static int selectedDescriptionColor;
    private int headerLayoutId;
    private final WeakHashMap itemViews;
}
