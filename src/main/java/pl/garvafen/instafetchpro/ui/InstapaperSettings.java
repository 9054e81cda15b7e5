/*
 * Lists two settings entries: one for entering a user name and password, and one for opening the
 * sign-up flow. SettingsBase calls addItems to fill the list and handleItemClick with the chosen
 * item. The item's numeric id picks the action, so the ids added here must match the switch cases.
 * The credentials dialog is built from an inflated layout. It is prefilled from Preferences, and
 * the layout is handed to InstapaperSaveListener so the listener can read the fields when OK is
 * pressed.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import pl.garvafen.common.CursorNullException;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.am.util.KeyboardUtils;

public class InstapaperSettings extends SettingsBase {

    public InstapaperSettings() {

        super("InstapaperSettings", AppConstants.INSTAPAPER_SETTINGS, false);

    }

    @Override
    protected final void addItems(List items) {

        // Ids 1 and 2 here are the values handleItemClick switches on, so adding or renumbering an
        // item means updating both places.
        items.add(SettingsListItem.createRegularItem(1, getString(R.string.settings_list_item_label_set_credentials),
                getString(R.string.settings_list_item_descr_set_credentials), true));
        items.add(SettingsListItem.createRegularItem(2, getString(R.string.settings_list_item_label_create_account),
                getString(R.string.settings_list_item_descr_create_account), true));

    }

    @Override
    protected final void handleItemClick(final SettingsListItem listItem, BaseAdapter adapter) {

        switch (listItem.getId()) {

            case 1:

                View layout = getLayoutInflater().inflate(R.layout.credentials_dialog, null);
                // The same inflated layout is passed to the dialog and to the save listener, so
                // the listener reads the very fields the user typed into.
                DialogInterface.OnClickListener saveListener = new InstapaperSaveListener(this, layout, this);
                DialogInterface.OnClickListener cancelListener = new NoOpClickListener();
                Dialog credentialsDialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_lock)
                        .setTitle(R.string.dialog_title_credentials).setView(layout)
                        .setPositiveButton(R.string.btn_ok, saveListener).setNegativeButton(R.string.btn_cancel,
                                cancelListener).create();
                // Registering under this screen's key lets DialogManager dismiss the dialog later
                // by that key.
                DialogManager.registerDialog(this, AppConstants.INSTAPAPER_SETTINGS, credentialsDialog);
                String username = Preferences.getInstapaperUserName(this);
                String password = Preferences.getInstapaperPassword(this);
                EditText editText = (EditText) layout.findViewById(R.id.username_text_box);
                editText.setHint(R.string.hint_instapaper_username);
                // A null or empty stored value leaves the box empty, so the hint shows instead.
                if (username != null && username.length() > 0) {
                    editText.setText(username, TextView.BufferType.EDITABLE);
                }
                editText = (EditText) layout.findViewById(R.id.password_text_box);
                editText.setHint(R.string.hint_instapaper_password);
                if (password != null && password.length() > 0) {
                    editText.setText(password, TextView.BufferType.EDITABLE);
                }
                // By this point editText refers to the password box, so that is the field the
                // keyboard is shown for.
                KeyboardUtils.showKeyboard(this, editText);
                break;

            case 2:

                InstapaperSignup.open(this, null, null);
                break;

            default:

                // Any id other than 1 or 2 ends here with an exception rather than being ignored.
                throw new CursorNullException("Unknown selected list item id.");

        }

    }

}
