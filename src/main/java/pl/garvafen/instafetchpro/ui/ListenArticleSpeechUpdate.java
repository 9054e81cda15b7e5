/*
 * Runnable that moves the listening screen to one sentence. It posts the position and that
 * sentence's text, then refreshes the navigation buttons for the same position.
 */
package pl.garvafen.instafetchpro.ui;

final class ListenArticleSpeechUpdate implements Runnable {
    ListenArticleSpeechUpdate(ListenArticle activity, int position, String text) {
        this.activity = activity;
        this.position = position;
        this.text = text;
    }

    @Override
    public final void run() {
        // The position and the button refresh both use the same index, so the displayed text and
        // the buttons stay in step.
        ListenArticle.postPosition(this.activity, this.position);
        ListenArticle.postText(this.activity, this.text);
        ListenArticle.updateNavButtons(this.activity, this.position);
    }

    private final ListenArticle activity;
    private final int position;
    private final String text;
}
