/*
 * Shows the reading options as a list and acts on taps. SettingsBase builds the list once from
 * addItems and routes each tap to handleItemClick. For the four toggle rows (ids 3–6),
 * handleItemClick flips and stores a preference; for font family (1) and font size (2), it opens a
 * dialog. Dialogs are registered under READING_SETTINGS_ID, the same id SettingsBase.onDestroy
 * passes to DialogManager.dismissDialogs.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.BaseAdapter;

import com.quietlycoding.android.picker.NumberPicker;

import java.util.List;

import pl.garvafen.common.CursorNullException;
import pl.garvafen.instafetchpro.prefs.FontFamilies;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DeviceInfo;
import pl.garvafen.instafetchpro.util.DialogManager;

/**
 * @see SettingsBase
 *
 */
public class ReadingSettings extends SettingsBase {

    public ReadingSettings() {
        // Passing false for loadOnStart makes SettingsBase fill the list once in onCreate rather
        // than on every onStart, so toggle rows keep the state set by handleItemClick while the
        // screen lives.
        super("ReadingSettings", AppConstants.READING_SETTINGS_ID, false);
    }

    /**
     * @see SettingsBase#addItems(List)
     */
    @Override
    protected final void addItems(final List items) {
        // The numeric ids given here are the cases handleItemClick switches on, so a new row needs
        // a matching case; without one, a tap on it reaches the default and throws.
        items.add(SettingsListItem.createRegularItem(1 /* FONT FAMILY */, this.getString(R.string.settings_list_item_label_font_family),
                this.getString(R.string.settings_list_item_descr_font_family), true));
        items.add(SettingsListItem.createRegularItem(2 /* FONT SIZE */, this.getString(R.string.settings_list_item_label_font_size),
                this.getString(R.string.settings_list_item_descr_font_size), true));

        // The paged-reading row is left out of BlackBerry builds, so id 3 can only be tapped on
        // other builds.
        if (!DeviceInfo.isBlackBerryBuild()) {
            // Toggle rows use the longer factory and pass the stored preference value, read at the
            // moment the list is built.
            items.add(SettingsListItem.createRegularItem(
                    3 /* IS PAGED READING ENABLED */,
                    this.getString(R.string.settings_list_item_label_is_paged_reading_enabled),
                    this.getString(R.string.settings_list_item_descr_is_paged_reading_enabled),
                    true,
                    Preferences.isPagedReadingEnabled(this),
                    false));
        }

        items.add(SettingsListItem.createRegularItem(
                4 /* IS FULL SCREEN READING ENABLED */,
                this.getString(R.string.settings_list_item_label_is_full_screen_reading_enabled),
                this.getString(R.string.settings_list_item_descr_is_full_screen_reading_enabled),
                true,
                Preferences.isFullScreenReadingEnabled(this),
                false));
        items.add(SettingsListItem.createRegularItem(
                5 /* DISPLAY IMAGES */,
                this.getString(R.string.settings_list_item_label_display_images),
                this.getString(R.string.settings_list_item_descr_display_images),
                true,
                Preferences.isDisplayImagesEnabled(this),
                false));
        items.add(SettingsListItem.createRegularItem(
                6 /* VOLUME SCROLLING */,
                this.getString(R.string.settings_list_item_label_volume_scrolling),
                this.getString(R.string.settings_list_item_descr_volume_scrolling),
                true,
                Preferences.isVolumeScrollingEnabled(this),
                false));
    }

    /**
     * @see SettingsBase#handleItemClick(SettingsListItem, BaseAdapter)
     */
    @Override
    protected final void handleItemClick(final SettingsListItem item, final BaseAdapter adapter) {
        switch (item.getId()) {
            case 3 /* IS PAGED READING ENABLED */:
                // Declared in case 3 but, by Java switch scoping, also used by cases 4 to 6, each
                // of which assigns it first; moving or removing this case breaks compilation of
                // the others.
                boolean enabled = !item.getIsChecked();
                // The preference is written before the item is updated, and notifyDataSetChanged
                // then makes the list redraw the row; cases 4 to 6 follow the same order.
                Preferences.setPagedReadingEnabled(this, enabled);
                item.setIsChecked(enabled);
                adapter.notifyDataSetChanged();
                break;
            case 4 /* IS FULL SCREEN READING ENABLED */:
                enabled = !item.getIsChecked();
                Preferences.setFullScreenReadingEnabled(this, enabled);
                item.setIsChecked(enabled);
                adapter.notifyDataSetChanged();
                break;
            case 5 /* DISPLAY IMAGES */:
                enabled = !item.getIsChecked();
                Preferences.setDisplayImagesEnabled(this, enabled);
                item.setIsChecked(enabled);
                adapter.notifyDataSetChanged();
                break;
            case 6 /* VOLUME SCROLLING */:
                enabled = !item.getIsChecked();
                Preferences.setVolumeScrollingEnabled(this, enabled);
                item.setIsChecked(enabled);
                adapter.notifyDataSetChanged();
                break;
            case 1 /* FONT FAMILY */:
                final String[] locLanguages = FontFamilies.getLocalizedFontNames(this);
                final String fontFamily = Preferences.getFontFamily(this);
                // The stored family is turned into the index preselected in the single-choice list
                // of localized names, and the listener is given the current family as well.
                final int selItem = FontFamilies.indexOfFontFamily(fontFamily);
                final AlertDialog fontFamilyDialog =
                        new AlertDialog.Builder(ReadingSettings.this).setIcon(R.drawable.ic_dialog_menu_generic).setTitle(
                                R.string.dialog_title_font_family).setSingleChoiceItems(locLanguages, selItem,
                                new FontFamilyChoiceListener(ReadingSettings.this, fontFamily, this)).setNegativeButton(
                                R.string.btn_cancel, new NoOpClickListener()).create();
                // Registering under this screen's id lets SettingsBase.onDestroy dismiss the
                // dialog together with the activity.
                DialogManager.registerDialog(ReadingSettings.this, AppConstants.READING_SETTINGS_ID, fontFamilyDialog);
                break;
            case 2 /* FONT SIZE */:
                final View fontSizeDialogView = this.getLayoutInflater().inflate(R.layout.font_size_dialog, null);

                /*
                 * Initialize the font size dialog.
                 */
                final NumberPicker fontSizeNumberPicker = (NumberPicker) fontSizeDialogView.findViewById(R.id.font_size_picker);
                fontSizeNumberPicker.setMinimumFontSize();
                fontSizeNumberPicker.setMaximumFontSize();
                final int currentFontSize = Preferences.getFontSize(ReadingSettings.this);
                final int fixedFontSize;
                // Clamps the stored size into 3..80 before it reaches the picker, e.g. 2 becomes
                // 3, 95 becomes 80 and 14 stays 14; the clamped value, not the stored one, is
                // handed to FontSizeOkListener.
                if (currentFontSize < 3) {
                    fixedFontSize = 3;
                } else if (currentFontSize > 80) {
                    fixedFontSize = 80;
                } else {
                    fixedFontSize = currentFontSize;
                }
                fontSizeNumberPicker.setCurrent(fixedFontSize);
                final AlertDialog fontSizeDialog =
                        new AlertDialog.Builder(ReadingSettings.this).setIcon(R.drawable.ic_dialog_menu_generic).setTitle(
                                R.string.dialog_title_font_size).setView(fontSizeDialogView).setPositiveButton(
                                R.string.btn_ok, new FontSizeOkListener(ReadingSettings.this, fontSizeNumberPicker, fixedFontSize, this)).setNegativeButton(
                                R.string.btn_cancel, new NoOpClickListener()).create();
                DialogManager.registerDialog(ReadingSettings.this, AppConstants.READING_SETTINGS_ID, fontSizeDialog);
                break;
            default:
                // Any id other than 1 to 6 ends here, so the ids in addItems and these cases must
                // stay in step.
                throw new CursorNullException("Unknown selected list item id.");
        }

    }
}
