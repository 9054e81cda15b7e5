package pl.garvafen.instafetchpro.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pl.garvafen.instafetchpro.util.DialogManager;

/**
 * A basic implementation of a list based settings activity.
 *
 * @see ReadingSettings
 */
public abstract class SettingsBase extends ListActivity implements AdapterView.OnItemSelectedListener {

    private ListView listView;

    private String activityName;

    private int activityId;

    private boolean loadOnStart;

    /**
     * @see ListActivity#onListItemClick(ListView, View, int, long)
     */
    @Override
    protected void onListItemClick(final ListView listView, final View view, final int position, final long longId) {
        // populateList sets a SettingsListAdapter holding SettingsListItem objects, so both casts
        // hold.
        final BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
        final SettingsListItem selectedItem = (SettingsListItem) adapter.getItem(position);
        this.handleItemClick(selectedItem, adapter);

    }

    /**
     * @param activityName name of the activity, used in the lifecycle log messages
     * @throws IllegalArgumentException if <code>activityName</code> is <code>null</code> or empty
     */
    public SettingsBase(final String activityName, final int activityId, final boolean loadOnStart) {
        if (activityName == null || activityName.length() == 0) {
            throw new IllegalArgumentException("Argument activityName can't be null nor empty.");
        }
        this.activityName = activityName;
        this.activityId = activityId;
        this.loadOnStart = loadOnStart;

    }

    /**
     * @see Activity#onCreate(Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        InstaFetchApplication.applyTheme(this);

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.settings);
        this.listView = (ListView) this.findViewById(android.R.id.list);
        // This activity receives selection changes so it can recolor item descriptions.
        this.listView.setOnItemSelectedListener(this);

        // Subclasses choose when the list is built. With loadOnStart false it is built once here.
        // With true it is built in onStart on every start, so preference changes show when the
        // user comes back.
        if (!this.loadOnStart) {
            this.populateList();
        }
    }

    /**
     * @see Activity#onNewIntent(Intent)
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onDestroy() {
        /*
         * Close open dialogs on destroy
         */
        DialogManager.dismissDialogs(this, Integer.valueOf(this.activityId));

        super.onDestroy();
    }

    /**
     * @see Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();

        if (this.loadOnStart) {
            this.populateList();
        }
    }

    /**
     * @see Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * @see Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * @see Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * @see AdapterView.OnItemSelectedListener#onItemSelected(AdapterView, View, int, long)
     */
    @Override
    public void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
        // Both selection callbacks first reset every description color. onItemSelected then
        // recolors only the selected row.
        final SettingsListAdapter adapter = (SettingsListAdapter) this.listView.getAdapter();
        adapter.refreshDescriptionColors();
        SettingsListAdapter.updateDescriptionColor(view, position, this.listView);
    }

    /**
     * @see AdapterView.OnItemSelectedListener#onNothingSelected(AdapterView)
     */
    @Override
    public void onNothingSelected(final AdapterView parent) {
        final SettingsListAdapter adapter = (SettingsListAdapter) this.listView.getAdapter();
        adapter.refreshDescriptionColors();
    }

    /**
     * Adds the items of the list. Called by populateList() to populate the list.
     */
    protected abstract void addItems(List items);

    /**
     * Handles the click of the selected item. Called by onListItemClick() to handle the item click action.
     */
    protected abstract void handleItemClick(final SettingsListItem item, final BaseAdapter adapter);

    /**
     * Populates the list.
     */
    private void populateList() {
        /*
         * Prepare the list items.
         */
        final List items = new ArrayList();

        // Each population starts from a fresh list and a fresh adapter, so repeated onStart calls
        // replace items rather than append them.
        this.addItems(items);

        // The two arrays are given in matching order: label with the label view, description with
        // the description view.
        final SettingsListAdapter adapter = new SettingsListAdapter(this, items, new String[]{"label", "description"}, new int[]{
                R.id.settings_list_item_label, R.id.settings_list_item_descr});

        this.listView.setAdapter(adapter);
    }

}
