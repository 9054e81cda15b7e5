/*
 * Miscellaneous settings list built on SettingsBase: addItems supplies entries with fixed ids 1 to
 * 5, and handleItemClick switches on those ids. Ids 3 and 4 are check-box toggles written straight
 * to Preferences, while the other three open dialogs for the article touch action, the theme and
 * clearing search history. Each of those dialogs is registered with DialogManager under the
 * MISC_SETTINGS key, and its choices go to separate listener classes.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.BaseAdapter;

import java.util.List;

import pl.garvafen.common.CursorNullException;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.prefs.Theme;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DeviceInfo;
import pl.garvafen.instafetchpro.util.DialogManager;

public class MiscSettings extends SettingsBase
{
    public MiscSettings()
    {
        super("MiscSettings", AppConstants.MISC_SETTINGS, false);
    }


    @Override
    protected final void addItems(final List allItems)
    {
        // BlackBerry builds leave out item 1, so id 1 never reaches handleItemClick there.
        if (!DeviceInfo.isBlackBerryBuild())
            allItems.add(SettingsListItem.createRegularItem(1, getString(R.string.settings_list_item_label_default_article_touch_action), getString(R.string.settings_list_item_descr_default_article_touch_action), true));

        allItems.add(SettingsListItem.createRegularItem(2, getString(R.string.settings_list_item_label_theme), getString(R.string.settings_list_item_descr_theme), true));
        // Toggle items take their first checked state from Preferences, and handleItemClick keeps
        // them in step afterwards.
        allItems.add(SettingsListItem.createRegularItem(3, getString(R.string.settings_list_item_label_is_delete_confirmation_enabled), getString(R.string.settings_list_item_descr_is_delete_confirmation_enabled), true, Preferences.isDeleteConfirmationEnabled(this), false));
        allItems.add(SettingsListItem.createRegularItem(4, getString(R.string.settings_list_item_label_are_eink_improvements_enabled), getString(R.string.settings_list_item_descr_are_eink_improvements_enabled), true, Preferences.isEInkImprovementsEnabled(this), false));

        allItems.add(SettingsListItem.createRegularItem(5, getString(R.string.settings_list_item_label_clear_search_history), getString(R.string.settings_list_item_descr_clear_search_history), true));
    }


    @Override
    protected final void handleItemClick(final SettingsListItem item, final BaseAdapter adapter)
    {
        switch (item.getId())
        {
            case 1:
            {
                // The saved action value is used as the checked position in this array, so the
                // order here fixes its meaning: 0 prompt, 1 read, 2 listen.
                final String labels[] = { getString(R.string.label_prompt), getString(R.string.ctx_menu_read), getString(R.string.ctx_menu_listen) };
                final int selectedIndex = Preferences.getDefaultArticleTouchAction(this);

                final AlertDialog dialog = new AlertDialog.Builder(this)
                                        .setIcon(R.drawable.ic_dialog_menu_generic)
                                        .setTitle(R.string.dialog_title_default_article_touch_action)
                                        .setSingleChoiceItems(labels, selectedIndex, new ChoiceApplyListener(this, this))
                                        .setNegativeButton(R.string.btn_cancel, new NoOpClickListener())
                                        .create();

                // Registered under MISC_SETTINGS, like each dialog this screen builds.
                DialogManager.registerDialog(this, AppConstants.MISC_SETTINGS, dialog);
                break;
            }

            case 2:
                showThemeDialog(this);
                break;

            case 3:
            {
                // Flips the item's current state, saves it, writes it back to the item, then
                // notifyDataSetChanged redraws the row. Example: a checked item becomes false in
                // Preferences and shows unchecked.
                final boolean value = !item.getIsChecked();

                Preferences.setDeleteConfirmationEnabled(this, value);

                item.setIsChecked(value);
                adapter.notifyDataSetChanged();

                break;
            }

            case 4:
            {
                final boolean value = !item.getIsChecked();

                Preferences.setEInkImprovementsEnabled(this, value);

                item.setIsChecked(value);
                adapter.notifyDataSetChanged();

                break;
            }

            case 5:
            {
                final AlertDialog dialog = new AlertDialog.Builder(this)
                                        .setIcon(R.drawable.ic_dialog_confirmation)
                                        .setTitle(R.string.dialog_title_confirmation)
                                        .setMessage(R.string.clear_search_history_dialog_text)
                                        .setPositiveButton(R.string.btn_yes, new ClearHistoryListener(this))
                                        .setNegativeButton(R.string.btn_no, new NoOpClickListener())
                                        .create();

                DialogManager.registerDialog(this, AppConstants.MISC_SETTINGS, dialog);
                break;
            }

            default:
                // Ids outside 1 to 5 throw, so a new item added in addItems also needs a case
                // here.
                throw new CursorNullException("Unknown selected list item id.");
        }
    }


    /*
     * Utility operations
     */

    private void showThemeDialog(final Activity activity)
    {
        // The identifier and label arrays are parallel, with entry i of each naming the same
        // theme, so a new theme must be added to both at the same position.
        final String themeIdentifiers[] = new String[] { Theme.ModernLight.toString(), Theme.ModernDark.toString(), Theme.ClassicLight.toString(), Theme.ClassicDark.toString() };
        final String labels[] = new String[] { activity.getString(R.string.theme_display_name_modern_light), activity.getString(R.string.theme_display_name_modern_dark), activity.getString(R.string.theme_display_name_classic_light), activity.getString(R.string.theme_display_name_classic_dark) };

        final String current = Preferences.getTheme(this).toString();

        // Stays -1 if the saved theme is not among the four, and setSingleChoiceItems with -1 then
        // shows no entry checked.
        int index = -1;

        for (int i = 0; i < themeIdentifiers.length; ++i)
            if (themeIdentifiers[i].equals(current))
            {
                index = i;
                break;
            }

        // Reset to the current theme's position on each opening, before the dialog and its
        // listeners are built.
        this.themeIndex = index;

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                                            .setIcon(R.drawable.ic_dialog_menu_generic)
                                            .setTitle(R.string.dialog_title_theme)
                                            .setSingleChoiceItems(labels, index, new MiscSettingsSelectionListener(this))
                                            .setPositiveButton(R.string.btn_ok, new ThemeOkListener(this, index, themeIdentifiers, activity))
                                            .setNegativeButton(R.string.btn_cancel, new NoOpClickListener())
                                            .create();

        DialogManager.registerDialog(this, AppConstants.MISC_SETTINGS, dialog);
    }


    /*
     * Fields
     */

    int themeIndex = -1;
}
