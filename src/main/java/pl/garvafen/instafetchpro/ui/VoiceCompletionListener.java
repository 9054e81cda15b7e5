/*
 * Runs when a voice sample finishes playing and resets the shared playback state kept in
 * InstallSpecificVoicesSettings.
 */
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
        // All steps run under settings.lock, the same lock VoicePreparedListener takes, so
        // starting and releasing the player cannot interleave. The player is released after the
        // buttons and voice are updated and before clearPlayingState. refreshButtons runs last so
        // the buttons show the cleared state.
        synchronized (settings.lock) {
            settings.setButtonPlaying(button, true);
            InstallSpecificVoicesSettings.setVoicePlaying(info, true);
            settings.setButtonPlaying(settings.playingButton, true);
            settings.releasePlayer();
            InstallSpecificVoicesSettings.setVoicePlaying(settings.playingVoice, true);
            settings.clearPlayingState();
            settings.refreshButtons();
        }
    }
}
