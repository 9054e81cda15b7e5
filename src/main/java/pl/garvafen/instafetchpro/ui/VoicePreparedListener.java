/*
 * Starts a voice sample once its MediaPlayer reports it is prepared, after hiding the activity's
 * progress indicator.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.media.MediaPlayer;

import pl.garvafen.instafetchpro.util.ActivityUtils;

final class VoicePreparedListener implements MediaPlayer.OnPreparedListener {

    final InstallSpecificVoicesSettings settings;
    final Activity activity;

    VoicePreparedListener(final InstallSpecificVoicesSettings settings,
                          final Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        ActivityUtils.setProgressVisible(activity, false);
        synchronized (settings.lock) {
            // The current player is checked again under the shared lock; if it was cleared while
            // preparing, playback does not start.
            if (settings.mediaPlayer != null) {
                settings.mediaPlayer.start();
            }
        }
    }
}
