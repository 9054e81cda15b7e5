/*
 * Runs a search with the owning SearchArticles' service and posts the results to
 * ShowSearchResultsRunnable through runOnUiThread. On failure it logs the error and shows an
 * internal-error feedback text. In both cases the progress indicator is hidden afterwards.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import pl.garvafen.instafetchpro.am.domain.ArticleList;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class SearchArticlesRunnable
    implements Runnable
{
    SearchArticlesRunnable(SearchArticles searcharticles, String s, Activity activity1)
    {
        super();
        articles = searcharticles;
        query = s;
        activity = activity1;
    }

    @Override
    public final void run()
    {
        try
        {
            ArticleList library = articles.service.search(query);
            // Only the display step is posted to the UI thread; the search itself runs on
            // whichever thread calls run().
            articles.runOnUiThread(new ShowSearchResultsRunnable(this, library));
        }
        catch(Exception exception1)
        {
            ErrorLogger.log(activity, "Error while searching articles.", exception1);
            ActivityUtils.showFeedbackTextResource(activity, R.string.feedback_internal_error);
            return;
        }
        finally
        {
            // Runs on success and on failure; on success it can run before the posted runnable has
            // updated the list.
            ActivityUtils.setProgressVisible(activity, false);
        }
    }

    final SearchArticles articles;
    final String query;
    final Activity activity;
}
