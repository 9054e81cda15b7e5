/*
 * Saves the username and password typed into a dialog's view to Preferences when a dialog button
 * is clicked.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import pl.garvafen.instafetchpro.prefs.Preferences;

final class InstapaperSaveListener implements DialogInterface.OnClickListener {

    final InstapaperSettings settings;
    final View view;
    final Activity activity;

    InstapaperSaveListener(final InstapaperSettings settings,
                           final View view,
                           final Activity activity) {
        this.settings = settings;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditText tv = (EditText) view.findViewById(R.id.username_text_box);
        String username = tv.getText().toString();
        tv = (EditText) view.findViewById(R.id.password_text_box);
        String password = tv.getText().toString();

        Preferences.setInstapaperUserName(activity, username);
        Preferences.setInstapaperPassword(activity, password);
    }
}
