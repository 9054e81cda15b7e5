/*
 * Single-choice handler of the font family dialog: maps the tapped position to a font name and
 * stores it as the font family preference when it differs from the font the dialog opened with.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.content.DialogInterface;

import pl.garvafen.instafetchpro.prefs.FontFamilies;
import pl.garvafen.instafetchpro.prefs.Preferences;

final class FontFamilyChoiceListener implements DialogInterface.OnClickListener {
    /**
     * current is compared with equals, so a null current never matches and any pick is then saved.
     */
    FontFamilyChoiceListener(ReadingSettings settings, String current, Activity activity) {
        this.settings = settings;
        this.current = current;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which indexes the font name array, so the dialog's items must follow FontFamilies order.
        String fontName = FontFamilies.getFontNames()[which];
        // Picking the current font saves nothing and leaves the dialog open.
        if (!fontName.equals(this.current)) {
            Preferences.setFontFamily(this.activity, fontName);
            dialog.dismiss();
        }
    }

    private final Activity activity;
    private final String current;
    private final ReadingSettings settings;
}
