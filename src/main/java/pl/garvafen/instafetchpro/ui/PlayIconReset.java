package pl.garvafen.instafetchpro.ui;

/**
 * Switches the pause button back to the play icon, then updates the sentence buttons for the position.
 */
final class PlayIconReset implements Runnable {
    PlayIconReset(ListenArticle activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        this.activity.speakPauseButton.setImageResource(R.drawable.ic_play);
        ListenArticle.updateNavButtons(this.activity, this.position);
    }

    private final ListenArticle activity;
    private final int position;
}
