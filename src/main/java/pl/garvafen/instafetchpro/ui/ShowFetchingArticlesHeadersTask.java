/*
 * Puts the screen into its header-fetching state: the title shows that article headers are being
 * fetched, the progress indicator turns on and a loading-data feedback text appears.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.util.ActivityUtils;

final class ShowFetchingArticlesHeadersTask implements Runnable {

    final ViewFolder folder;
    final Activity activity;

    ShowFetchingArticlesHeadersTask(ViewFolder folder, Activity activity) {
        this.folder = folder;
        this.activity = activity;
    }

    public final void run() {
        ActivityUtils.setTitleResource(activity, R.string.title_fetching_articles_headers);
        ActivityUtils.setProgressVisible(activity, true);
        ActivityUtils.showFeedbackTextResource(activity, R.string.feedback_loading_data);
    }
}
