/*
 * Shows the top-level settings menu, with one row per settings screen, and starts the matching
 * activity when a row is tapped. Which rows appear, and in what order, depends on whether an
 * Instapaper user is stored and on the build. The row ids given in addItems are the ones
 * handleItemClick maps to activity classes.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Intent;
import android.widget.BaseAdapter;

import java.util.List;

import pl.garvafen.common.CursorNullException;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DeviceInfo;

/**
 * @see SettingsBase
 *
 */
public class Settings extends SettingsBase {

    public Settings() {
        // Passing true for loadOnStart makes SettingsBase rebuild the list in every onStart, so
        // the rows reflect the Instapaper user state again when the user returns from a sub-screen
        // such as InstapaperSettings.
        super("Settings", AppConstants.SETTINGS_ID, true);
    }

    /**
     * @see SettingsBase#addItems(List)
     */
    @Override
    protected final void addItems(final List items) {
        final boolean hasInstapaperUser = Preferences.hasInstapaperUser(this);
        // Without a stored user, the Instapaper row (id 7) comes first; with one, it moves near
        // the end after integration and is followed by the info row (id 6), which is shown only
        // then.
        if (!hasInstapaperUser) {
            items.add(SettingsListItem.createRegularItem(7, this.getString(R.string.settings_list_item_label_instapaper_settings),
                    this.getString(R.string.settings_list_item_descr_instapaper_settings), true));
        }
        items.add(SettingsListItem.createRegularItem(1, this.getString(R.string.settings_list_item_label_reading_settings),
                this.getString(R.string.settings_list_item_descr_reading_settings), true));

        // Listening settings (id 2) is omitted on BlackBerry builds.
        if (!DeviceInfo.isBlackBerryBuild()) {
            items.add(SettingsListItem.createRegularItem(2, this.getString(R.string.settings_list_item_label_listening_settings),
                    this.getString(R.string.settings_list_item_descr_listening_settings), true));
        }
        items.add(SettingsListItem.createRegularItem(3, this.getString(R.string.settings_list_item_label_syncing_settings),
                this.getString(R.string.settings_list_item_descr_syncing_settings), true));
        items.add(SettingsListItem.createRegularItem(4, this.getString(R.string.settings_list_item_label_misc_settings),
                this.getString(R.string.settings_list_item_descr_misc_settings), true));
        items.add(SettingsListItem.createRegularItem(5, this.getString(R.string.settings_list_item_label_integration_settings),
                this.getString(R.string.settings_list_item_descr_integration_settings), true));
        if (hasInstapaperUser) {
            items.add(SettingsListItem.createRegularItem(7, this.getString(R.string.settings_list_item_label_instapaper_settings),
                    this.getString(R.string.settings_list_item_descr_instapaper_settings), true));
            items.add(SettingsListItem.createRegularItem(6, this.getString(R.string.settings_list_item_label_info_settings),
                    this.getString(R.string.settings_list_item_descr_info_settings), true));
        }

    }

    /**
     * @see SettingsBase#handleItemClick(SettingsListItem, BaseAdapter)
     */
    @Override
    protected final void handleItemClick(final SettingsListItem item, final BaseAdapter adapter) {

        // Ids 1 to 7 each start one settings activity; since id 7 is added in exactly one of the
        // two branches of addItems, it appears once either way.
        switch (item.getId()) {
            case 1:
                this.startActivity(new Intent(Settings.this, ReadingSettings.class));
                break;
            case 2:
                this.startActivity(new Intent(Settings.this, ListeningSettings.class));
                break;
            case 3:
                this.startActivity(new Intent(Settings.this, SyncingSettings.class));
                break;
            case 4:
                this.startActivity(new Intent(Settings.this, MiscSettings.class));
                break;
            case 5:
                this.startActivity(new Intent(Settings.this, IntegrationSettings.class));
                break;
            case 6:
                this.startActivity(new Intent(Settings.this, InfoSettings.class));
                break;
            case 7:
                this.startActivity(new Intent(Settings.this, InstapaperSettings.class));
                break;
            default:
                // An id added in addItems without a case here throws when its row is tapped.
                throw new CursorNullException("Unknown selected list item id.");
        }

    }

}
