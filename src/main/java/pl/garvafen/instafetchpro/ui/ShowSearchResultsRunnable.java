/*
 * Puts search results on the search screen. It sets the feedback text, installs an
 * ArticleListAdapter showing title and domain, and shows a note when the result count reaches 25.
 * It reaches the activity and the SearchArticles screen through the SearchArticlesRunnable that
 * created it.
 */
package pl.garvafen.instafetchpro.ui;

import android.view.View;

import pl.garvafen.instafetchpro.am.domain.ArticleList;
import pl.garvafen.instafetchpro.util.ActivityUtils;

final class ShowSearchResultsRunnable
    implements Runnable
{
    ShowSearchResultsRunnable(SearchArticlesRunnable searcharticlesrunnable, ArticleList library)
    {
        super();
        parent = searcharticlesrunnable;
        results = library;
    }

    @Override
    public final void run()
    {
        // An empty result shows the "no articles" feedback and still installs an empty adapter,
        // replacing any older results.
        if(results.isEmpty())
        {
            ActivityUtils.showFeedbackTextResource(parent.activity, R.string.feedback_no_articles_found);
        } else
        {
            ActivityUtils.showFeedbackText(parent.activity, "");
        }
        // Keys and view ids line up by position: "title" goes to the title view, "domain" to the
        // domain view.
        ArticleListAdapter articlelistadapter = new ArticleListAdapter(parent.activity, results, true, new String[] {
            "title", "domain"
        }, new int[] {
            R.id.list_item_article_title, R.id.list_item_article_domain
        });
        parent.articles.setListAdapter(articlelistadapter);
        int visibility = View.GONE;
        // A full page of results means the query was probably too generic.
        if(results.size() >= 25)
        {
            // The placeholder is filled with the literal "25", the same number the size check
            // uses, so both must change together.
            parent.articles.queryInfoText.setText(parent.articles.getString(R.string.feedback_query_to_generic_info_template).replace("${maxSearchResultsCount}", "25"));
            visibility = View.VISIBLE;
        }
        // Set on every run, so a note left from an earlier large result is hidden again.
        parent.articles.queryInfoView.setVisibility(visibility);
    }

    final SearchArticlesRunnable parent;
    final ArticleList results;
}
