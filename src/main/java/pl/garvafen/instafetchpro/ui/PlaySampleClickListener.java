/*
 * Plays a spoken sample using the saved voice settings. It disables the settings controls, then
 * picks the sample text for the saved language from ListeningSettings.descriptions. Finally it
 * applies the saved speed, pitch and language to settings.tts and loads the text.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.view.View;

import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.language.LanguageUtils;

final class PlaySampleClickListener implements View.OnClickListener {
    PlaySampleClickListener(ListeningSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The controls are disabled before the sample is spoken.
        ListeningSettings.postControlsUpdate(this.settings, false);
        // The saved language string is both the key into descriptions and the source of the locale
        // given to the speech engine.
        String language = Preferences.getTtsLanguage(this.activity);
        // Falls back to the English sample when none exists for the chosen language.
        String sampleText = (String)ListeningSettings.descriptions.get(language);
        // An empty sample string counts as missing too.
        if (sampleText == null || sampleText.length() == 0) {
            sampleText = (String)ListeningSettings.descriptions.get("en_US");
        }

        // Rate, pitch and language are read from preferences on every click, so the sample uses
        // the latest saved values.
        this.settings.tts.setSpeechRate(ListeningSettings.speedFromProgress(Preferences.getTtsSpeed(this.activity)));
        this.settings.tts.setPitch(ListeningSettings.pitchFromProgress(Preferences.getTtsPitch(this.activity)));
        // The locale stays the chosen language even when the English sample text is used.
        this.settings.tts.setLanguage(LanguageUtils.toLocale(language));
        this.settings.tts.load(sampleText, null);
    }

    private final Activity activity;
    private final ListeningSettings settings;
}
