/*
 * Stores the email typed in the integration dialog to Preferences when a dialog button is clicked.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import pl.garvafen.instafetchpro.prefs.Preferences;

final class IntegrationSaveListener implements DialogInterface.OnClickListener {

    final IntegrationSettings settings;
    final View view;
    final Activity activity;

    IntegrationSaveListener(final IntegrationSettings settings,
                            final View view,
                            final Activity activity) {
        this.settings = settings;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditText tv = (EditText) view.findViewById(R.id.email_text_box);
        String email = tv.getText().toString();
        // If the box still holds only the domain suffix, nothing is saved and the stored email
        // stays as it was. Any other text, even an empty box, overwrites it.
        if (!email.equals("@m.evernote.com")) {
            Preferences.setEvernoteEmail(activity, email);
        }
    }
}
