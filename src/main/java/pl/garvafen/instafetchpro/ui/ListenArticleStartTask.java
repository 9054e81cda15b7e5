/*
 * Runnable that fills the listening screen once playback is set up. It posts the sentence count,
 * position and title, sets the play button state, enables the controls and navigation buttons, and
 * finally shows the article details taken from the activity's ttsService.
 */
package pl.garvafen.instafetchpro.ui;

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
        // The start value becomes the sentence count and end becomes the position.
        // updateNavButtons below receives the same end value.
        ListenArticle.postSentencesCount(this.activity, this.start);
        ListenArticle.postPosition(this.activity, this.end);
        ListenArticle.postText(this.activity, this.title);
        this.activity.updatePlayButton(this.playing);
        ListenArticle.enableControls(this.activity);
        ListenArticle.updateNavButtons(this.activity, this.end);
        // Title, language and date are read from ttsService when run executes, not when the task
        // was built.
        ListenArticle.showArticleDetails(this.activity, this.activity.ttsService.getArticleTitle(), this.activity.ttsService.getArticleLanguage(), this.activity.ttsService.getArticleDate());
    }

    private final ListenArticle activity;
    private final int end;
    private final boolean playing;
    private final int start;
    private final String title;
}
