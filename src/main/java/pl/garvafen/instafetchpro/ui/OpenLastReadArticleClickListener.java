package pl.garvafen.instafetchpro.ui;

import android.view.View;

import pl.garvafen.instafetchpro.util.AppConstants;

/**
 * Opens the last read article with the default touch action. It wraps the bound task's article and
 * activity as a local article source.
 */
final class OpenLastReadArticleClickListener implements View.OnClickListener {
    final BindLastReadArticleTask task;

    OpenLastReadArticleClickListener(BindLastReadArticleTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(View v) {
        // It reads the task's fields at click time, which are the article and activity given when
        // the row was bound.
        IntentLauncher.handleDefaultArticleTouchAction(task.activity, AppConstants.boxedInt1, new LocalArticleSource(task.article, task.activity));
    }
}
