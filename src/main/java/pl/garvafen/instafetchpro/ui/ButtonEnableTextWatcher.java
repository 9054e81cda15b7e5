/*
 * Keeps a button enabled only while an input field holds some non-whitespace text, and checks
 * again after every edit.
 */
package pl.garvafen.instafetchpro.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class ButtonEnableTextWatcher implements TextWatcher {
    ButtonEnableTextWatcher(EditText input, Button button) {
        this.input = input;
        this.button = button;
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The field is read directly instead of using the editable argument. Trimming means input
        // of only spaces, such as "   ", counts as empty and disables the button.
        String text = this.input.getText().toString();
        if (text != null && text.trim().length() > 0) {
            this.button.setEnabled(true);
        } else {
            this.button.setEnabled(false);
        }

    }

    private final Button button;
    private final EditText input;
}
