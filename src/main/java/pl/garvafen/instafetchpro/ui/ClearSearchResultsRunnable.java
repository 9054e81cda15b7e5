/*
 * Clears the search screen by detaching the result list's adapter and setting the feedback text to
 * empty, packaged as a Runnable so a caller can hand it off to run later.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.util.ActivityUtils;

final class ClearSearchResultsRunnable
    implements Runnable
{
    ClearSearchResultsRunnable(SearchArticles searcharticles, Activity activity1)
    {
        super();
        articles = searcharticles;
        activity = activity1;
    }

    @Override
    public final void run()
    {
        // A null adapter leaves the list with no rows.
        articles.setListAdapter(null);
        ActivityUtils.showFeedbackText(activity, "");
    }

    final SearchArticles articles;
    final Activity activity;
}
