/*
 * SimpleAdapter takes its data as a list of maps, so ArticleList must be one. The from keys name
 * entries in each article's map, and each key binds to the view id at the same index in to.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Context;
import android.widget.SimpleAdapter;

import pl.garvafen.instafetchpro.am.domain.ArticleList;

/**
 * Base of the article lists: one R.layout.article_list_item row per article, with the from/to
 * columns (title, domain) bound as a SimpleAdapter binds them. Subclasses add the status icon, the
 * star and the check box.
 */
abstract class BaseArticleAdapter extends SimpleAdapter
{
    BaseArticleAdapter(final Context context, final ArticleList articles, final String[] from, final int[] to)
    {
        super(context, articles, R.layout.article_list_item, from, to);
    }
}
