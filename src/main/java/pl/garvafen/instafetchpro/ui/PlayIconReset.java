package pl.garvafen.instafetchpro.ui;

/**
 * Switches the pause button back to the play icon, then passes the position to access$1100.
 */
final class PlayIconReset implements Runnable {
    PlayIconReset(ListenArticle activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        this.activity.speakPauseButton.setImageResource(R.drawable.ic_play);
        ListenArticle.access$1100(this.activity, this.position);
    }

    private final ListenArticle activity;
    private final int position;
}
