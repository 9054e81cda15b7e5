package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.view.View;

import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.language.LanguageUtils;

final class LanguageClickListener implements View.OnClickListener {
    LanguageClickListener(ListeningSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // access$300 is called with false before the sample is spoken.
        ListeningSettings.access$300(this.settings, false);
        String language = Preferences.getTtsLanguage(this.activity);
        // Falls back to the English sample when none exists for the chosen language.
        String sampleText = (String)ListeningSettings.sampleTexts.get(language);
        // An empty sample string counts as missing too.
        if (sampleText == null || sampleText.length() == 0) {
            sampleText = (String)ListeningSettings.sampleTexts.get("en_US");
        }

        // Rate, pitch and language are read from preferences on every click, so the sample uses
        // the latest saved values.
        this.settings.speaker.setSpeechRate(ListeningSettings.toSpeechRate(Preferences.getTtsSpeed(this.activity)));
        this.settings.speaker.setPitch(ListeningSettings.toPitch(Preferences.getTtsPitch(this.activity)));
        // The locale stays the chosen language even when the English sample text is used.
        this.settings.speaker.setLanguage(LanguageUtils.toLocale(language));
        this.settings.speaker.speak(sampleText, null);
    }

    private final Activity activity;
    private final ListeningSettings settings;
}
