/*
 * Shows articles liked by friends through a SimpleAdapter built on the passed ArticleList, with
 * its own row layout.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;

import pl.garvafen.instafetchpro.am.domain.ArticleList;

final class ArticlesLikedByFriendsAdapter extends SimpleAdapter
{
    private final ArticleList articlesLikedByFriends;
    
    public ArticlesLikedByFriendsAdapter(final Context context, final ArticleList articlesLikedByFriends, final String[] array, final int[] array2)
    {
        super(context, articlesLikedByFriends, R.layout.articles_liked_by_friends_list_item, array, array2);
        if (context == null)
        {
            throw new IllegalArgumentException("Argument context can't be null.");
        }
        if (articlesLikedByFriends == null)
        {
            throw new IllegalArgumentException("Argument articlesLikedByFriends can't be null.");
        }
        // Kept so setArticlesLikedByFriends can refill the list the adapter reads.
        this.articlesLikedByFriends = articlesLikedByFriends;
    }
    
    /**
     * Refills in place the same list passed to SimpleAdapter, so the adapter shows the new items;
     * an empty list invalidates the data rather than reporting a change.
     */
    public final void setArticlesLikedByFriends(final List list)
    {
        this.articlesLikedByFriends.clear();
        this.articlesLikedByFriends.addAll(list);
        if (this.articlesLikedByFriends.size() > 0)
        {
            super.notifyDataSetChanged();
            return;
        }
        super.notifyDataSetInvalidated();
    }
}
