/*
 * Lists a single settings entry that opens a dialog for entering an email address. SettingsBase
 * calls addItems to build the list and handleItemClick with the tapped item. The item's id is
 * matched in the switch, so id 1 must stay in step between both methods. The dialog layout is
 * shared with IntegrationSaveListener, which reads the address when OK is pressed.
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

public class IntegrationSettings extends SettingsBase {

    public IntegrationSettings() {

        super("IntegrationSettings", AppConstants.INTEGRATION_SETTINGS, false);

    }

    @Override
    protected final void addItems(List items) {

        // Id 1 is the only value handleItemClick accepts; any other id throws.
        items.add(SettingsListItem.createRegularItem(1, getString(
                R.string.settings_list_item_label_evernote_integration),
                getString(R.string.settings_list_item_descr_evernote_integration), true));

    }

    @Override
    protected final void handleItemClick(final SettingsListItem listItem, BaseAdapter adapter) {

        switch (listItem.getId()) {

            case 1:

                View layout = getLayoutInflater().inflate(R.layout.evernote_integration_dialog, null);
                // The save listener gets the same inflated layout as the dialog, so on OK it can
                // read the typed address.
                DialogInterface.OnClickListener saveListener = new IntegrationSaveListener(this, layout, this);
                DialogInterface.OnClickListener cancelListener = new NoOpClickListener();
                Dialog evernoteIntegrationDialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_dialog_evernote_integration)
                        .setTitle(R.string.dialog_title_evernote_integration).setView(layout).setPositiveButton(
                                R.string.btn_ok, saveListener).setNegativeButton(R.string.btn_cancel, cancelListener)
                        .create();
                // Registered under this screen's key so DialogManager can later dismiss it by that
                // key.
                DialogManager.registerDialog(this, AppConstants.INTEGRATION_SETTINGS, evernoteIntegrationDialog);
                String emailAddress = Preferences.getEvernoteEmail(this);
                EditText editText = (EditText) layout.findViewById(R.id.email_text_box);
                editText.setHint(R.string.hint_evernote_email);
                // A stored non-empty address is shown as is, and no focus listener is attached in
                // that case.
                if (emailAddress != null && emailAddress.length() > 0) {
                    editText.setText(emailAddress, TextView.BufferType.EDITABLE);
                } else {
                    // With no stored address, the box is prefilled with a fixed domain suffix, and
                    // EmailFocusListener is attached only in this case.
                    editText.setText("@m.evernote.com", TextView.BufferType.EDITABLE);
                    editText.setOnFocusChangeListener(new EmailFocusListener(this, editText));
                }
                KeyboardUtils.showKeyboard(this, editText);
                break;

            default:

                throw new CursorNullException("Unknown selected list item id.");
        }

    }

}
