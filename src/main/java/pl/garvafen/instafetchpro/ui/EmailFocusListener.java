/*
 * When the email box gains focus while holding nothing but the fixed domain suffix, moves the
 * cursor to the start so typed text goes in front of the suffix.
 */
package pl.garvafen.instafetchpro.ui;

import android.view.View;
import android.widget.EditText;

final class EmailFocusListener implements View.OnFocusChangeListener {

    final IntegrationSettings settings;
    final EditText text;

    EmailFocusListener(final IntegrationSettings settings, final EditText text) {
        this.settings = settings;
        this.text = text;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            String emailInBox = text.getText().toString();
            if (emailInBox.equals("@m.evernote.com")) {
                text.setSelection(0);
            }
        }
    }
}
