package pl.garvafen.instafetchpro.ui;

/**
 * Applies the playback state in one UI pass: start, then end position and text, the play button,
 * and last the service's title, domain and saved date.
 */
final class ListenArticleStartTask implements Runnable {
    ListenArticleStartTask(ListenArticle activity, int start, int end, String title, boolean playing) {
        this.activity = activity;
        this.start = start;
        this.end = end;
        this.title = title;
        this.playing = playing;
    }

    @Override
    public final void run() {
        ListenArticle.access$200(this.activity, this.start);
        ListenArticle.access$800(this.activity, this.end);
        ListenArticle.access$400(this.activity, this.title);
        this.activity.updatePlayButton(this.playing);
        ListenArticle.access$1000(this.activity);
        ListenArticle.access$1100(this.activity, this.end);
        ListenArticle.access$500(this.activity, this.activity.ttsService.getTitle(), this.activity.ttsService.getDomain(), this.activity.ttsService.getDateSaved());
    }

    private final ListenArticle activity;
    private final int end;
    private final boolean playing;
    private final int start;
    private final String title;
}
