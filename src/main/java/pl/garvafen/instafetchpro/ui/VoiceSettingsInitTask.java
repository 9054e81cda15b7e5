package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.am.speech.SentenceSpeaker;
import pl.garvafen.instafetchpro.am.speech.SentencesExtractor;

/**
 * Builds a fresh SentenceSpeaker on the settings screen's thread pool, replacing any earlier one.
 * The listener is set before the engine starts.
 */
final class VoiceSettingsInitTask implements Runnable {
    VoiceSettingsInitTask(ListeningSettings settings, ListeningSettings context) {
        this.settings = settings;
        this.context = context;
    }

    @Override
    public final void run() {
        this.settings.tts = new SentenceSpeaker(this.context, new SentencesExtractor(), this.settings.ttsManager);
        this.settings.tts.setListener(this.context);
        this.settings.tts.initialize();
    }

    private final ListeningSettings context;
    private final ListeningSettings settings;
}
