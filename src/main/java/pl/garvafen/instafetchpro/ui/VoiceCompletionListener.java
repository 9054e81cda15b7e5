package pl.garvafen.instafetchpro.ui;

import android.media.MediaPlayer;
import android.widget.Button;

final class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {

    final InstallSpecificVoicesSettings settings;
    final Button button;
    final VoiceInfo info;

    VoiceCompletionListener(final InstallSpecificVoicesSettings settings,
                            final Button button,
                            final VoiceInfo info) {
        this.settings = settings;
        this.button = button;
        this.info = info;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // All reset steps run under the same lock that onPrepared uses.
        synchronized (settings.lock) {
            // Resets both this listener's button and the one recorded as playing, since they may
            // differ.
            settings.resetPlayButton(button);
            InstallSpecificVoicesSettings.resetVoice(info);
            settings.resetPlayButton(settings.playingButton);
            settings.releasePlayer();
            // playingVoice and playingButton are read before clearPlayingState wipes them.
            InstallSpecificVoicesSettings.resetVoice(settings.playingVoice);
            settings.clearPlayingState();
            settings.refreshButtons();
        }
    }
}
