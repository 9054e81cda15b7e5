/*
 * OK handler of the font size dialog: reads the number picker and, when the value differs from the
 * one the dialog opened with, saves it as the font size preference and closes the dialog.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.quietlycoding.android.picker.NumberPicker;

import pl.garvafen.instafetchpro.prefs.Preferences;

final class FontSizeOkListener implements DialogInterface.OnClickListener {
    /**
     * Example: a dialog opened at 14 saves and closes on 16, but on 14 it saves nothing and stays
     * open.
     */
    FontSizeOkListener(ReadingSettings settings, NumberPicker picker, int initialValue, Activity activity) {
        this.settings = settings;
        this.picker = picker;
        this.initialValue = initialValue;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The typed text is taken before the value is read.
        this.picker.validateInput();
        int value = this.picker.getCurrent();
        // An unchanged value leaves the dialog open. Only a new font size is saved, and only then
        // does the dialog close.
        if (value != this.initialValue) {
            Preferences.setFontSize(this.activity, value);
            dialog.dismiss();
        }
    }

    private final Activity activity;
    private final NumberPicker picker;
    private final ReadingSettings settings;
    private final int initialValue;
}
