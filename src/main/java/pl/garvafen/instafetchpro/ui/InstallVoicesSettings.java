/*
 * Shows a static screen of voice-install options, and each button opens the matching voice-install
 * screen or the system text-to-speech settings. The click handlers are public methods that take a
 * View, so the layout's buttons must name them.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DialogManager;

public class InstallVoicesSettings extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and before the content view is inflated, so
        // the views pick up the chosen theme.
        InstaFetchApplication.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.install_voices_settings);

    }

    @Override
    public void onDestroy() {

        // Dismisses any dialogs registered under this screen's key before the activity goes away,
        // so no dialog window outlives it.
        DialogManager.dismissDialogs(this, AppConstants.INSTALL_VOICES_SETTINGS);
        super.onDestroy();

    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    public void onStop() {

        super.onStop();

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    public void onInstallIvonaVoicesButtonClick(View view) {

        startActivity(new Intent(this, InstallIvonaVoicesSettings.class));

    }

    public void onInstallSvoxVoicesButtonClick(View view) {

        startActivity(new Intent(this, InstallSvoxVoicesSettings.class));

    }

    public void onOpenSystemTtsSettingsButtonClick(View view) {

        IntentLauncher.openTextToSpeechSettings(this);

    }

}
