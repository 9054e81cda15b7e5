/*
 * Lets the user drag a seek bar to pick a sentence on the listening screen. A drag tells the
 * activity to ignore progress updates and pauses speech if it was running. Each move shows that
 * sentence through a UI-thread update, and on release the listener seeks to the last dragged index
 * and resumes playback. It shares ignoreProgressUpdates, paused and ttsService with ListenArticle.
 */
package pl.garvafen.instafetchpro.ui;

import android.widget.SeekBar;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count. Progress set by code leaves lastProgress untouched, so it never
        // causes a seek.
        if (fromUser) {
            this.lastProgress = progress;
            String sentence = this.activity.ttsService.getSentence(progress);
            this.activity.runOnUiThread(new ListenArticleSpeechUpdate(this.activity, progress, sentence));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        this.activity.ignoreProgressUpdates = true;
        // paused is set only when speech was actually running, so the release step resumes only
        // playback this drag interrupted.
        if (this.activity.ttsService.isSpeaking()) {
            this.activity.paused = true;
            this.activity.ttsService.pauseAudio();
        }

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.ignoreProgressUpdates = false;
        // Skips the seek when the thumb wasn't dragged, or ends on the sentence already current.
        if (this.lastProgress != -1 && this.lastProgress != this.activity.ttsService.getCurrentPosition()) {
            this.activity.ttsService.seekTo(this.lastProgress);
        }

        this.lastProgress = -1;
        // Resume playback that was paused when tracking started.
        if (this.activity.paused) {
            this.activity.paused = false;
            this.activity.ttsService.playAudio();
        }

    }

    final ListenArticle activity;
    /**
     * Sentence index from the latest user move, reset to -1 after each release.
     */
    private int lastProgress = -1;

    SeekBarProgressListener(ListenArticle activity) {
        this.activity = activity;
    }
}
