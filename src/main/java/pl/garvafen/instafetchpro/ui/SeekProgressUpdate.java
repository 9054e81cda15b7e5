package pl.garvafen.instafetchpro.ui;

/**
 * UI-thread half of a user drag. Shows the dragged sentence index and text before the real seek
 * happens on release.
 */
final class SeekProgressUpdate implements Runnable {
    SeekProgressUpdate(SeekBarProgressListener owner, int progress, String text) {
        this.owner = owner;
        this.progress = progress;
        this.text = text;
    }

    @Override
    public final void run() {
        ListenArticle.postNotice(this.owner.activity, this.progress);
        ListenArticle.postText(this.owner.activity, this.text);
        ListenArticle.onSentenceSelected(this.owner.activity, this.progress);
    }

    private final SeekBarProgressListener owner;
    private final int progress;
    private final String text;
}
