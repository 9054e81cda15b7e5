package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.am.speech.SentenceSpeaker;
import pl.garvafen.instafetchpro.am.speech.SpeechCallback;

/**
 * Builds a fresh SentenceSpeaker on the settings screen's handler, replacing any earlier one.
 * attach runs before init.
 */
final class VoiceSettingsInitTask implements Runnable {
    VoiceSettingsInitTask(ListeningSettings settings, ListeningSettings context) {
        this.settings = settings;
        this.context = context;
    }

    @Override
    public final void run() {
        SpeechCallback callback = new SpeechCallback();
        this.settings.speaker = new SentenceSpeaker(this.context, callback, this.settings.handler);
        this.settings.speaker.attach(this.context);
        this.settings.speaker.init();
    }

    private final ListeningSettings context;
    private final ListeningSettings settings;
}
