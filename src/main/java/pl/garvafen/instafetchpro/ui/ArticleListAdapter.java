/*
 * Binds article rows on top of BaseArticleAdapter: each row gets a bold or normal title by read
 * state, a status image that spins while content is fetching, a like image and, unless hidden, a
 * check box. The check boxes and ArticleCheckedListener share selectedArticles; the listener
 * updates it and calls notifySelectionChanged, which forwards to the registered
 * SelectionChangeListener. setArticles and clearSelection empty the set and refresh the list, and
 * removeArticle drops an article from both the list and the set.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import pl.garvafen.common.CursorNullException;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleComparator;
import pl.garvafen.instafetchpro.am.domain.ArticleList;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;

final class ArticleListAdapter extends BaseArticleAdapter
{
    private SelectionChangeListener selectionListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private float density;
    private Animation spinAnimation;
    private ArticleList articles;
    private boolean hideCheckBoxes;
    /**
     * Selected articles, ordered and compared by ArticleComparator, so two articles it ranks equal
     * count as one selection; written by ArticleCheckedListener.
     */
    TreeSet selectedArticles;
    
    public ArticleListAdapter(final Context context, final ArticleList articles, final boolean hideCheckBoxes, final String[] array, final int[] array2)
    {
        super(context, articles, array, array2);
        this.checkedListener = new ArticleCheckedListener(this);
        if (context == null)
        {
            throw new IllegalArgumentException("Argument context can't be null.");
        }
        if (articles == null)
        {
            throw new IllegalArgumentException("Argument articles can't be null.");
        }
        this.articles = articles;
        this.hideCheckBoxes = hideCheckBoxes;
        // Screen density converts the dp padding used in getView into pixels.
        this.density = context.getResources().getDisplayMetrics().density;
        (this.spinAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)).setDuration(750L);
        // One full turn about the image's centre every 750 ms; the linear interpolator keeps the
        // speed constant, so repeated turns join without easing.
        this.spinAnimation.setInterpolator(new LinearInterpolator());
        // It spins until the animation is cleared.
        this.spinAnimation.setRepeatCount(Animation.INFINITE);
        this.selectedArticles = new TreeSet(new ArticleComparator());
    }
    
    public final int getViewTypeCount()
    {
        return 2;
    }
    
    /**
     * Read rows are type 0 and unread rows type 1, matching the two types declared above, so the
     * list reuses a view only for a row with the same read state.
     */
    public final int getItemViewType(final int n)
    {
        return ((Article)this.articles.get(n)).getIsRead() ? 0 : 1;
    }
    
    /**
     * Gets the row from the base adapter, does one-time setup on a fresh view, then restyles every
     * element on each call, because a recycled view keeps the previous row's state.
     */
    public final View getView(final int n, View view, final ViewGroup viewGroup)
    {
        final View view2 = super.getView(n, view, viewGroup);
        ArticleCheckBoxHolder articleCheckBoxHolder;
        // view is the recycled view; null means view2 is new and needs the check box set up or
        // hidden.
        if (view == null)
        {
            // When hideCheckBoxes is true, the check box container is hidden and no holder is
            // created.
            if (!this.hideCheckBoxes)
            {
                final CheckBox checkBox = (CheckBox)view2.findViewById(R.id.article_check_box);
                checkBox.setOnCheckedChangeListener(this.checkedListener);
                view2.setTag((Object)(articleCheckBoxHolder = new ArticleCheckBoxHolder(checkBox)));
            }
            else
            {
                final View viewById = view2.findViewById(R.id.article_check_box_container);
                final View viewById2 = view2.findViewById(R.id.article_info_container);
                // Adds 5 dp of left padding, rounded to pixels, to the info container in place of
                // the hidden box; at density 1.5 that is 5 × 1.5 + 0.5 = 8 px.
                viewById2.setPadding(viewById2.getPaddingLeft() + (int)(5.0f * this.density + 0.5f), viewById2.getPaddingTop(), viewById2.getPaddingRight(), viewById2.getPaddingBottom());
                // The hidden container takes no layout space.
                viewById.setVisibility(View.GONE);
                articleCheckBoxHolder = null;
            }
        }
        else
        {
            // A recycled view carries the holder set as its tag when it was first built.
            articleCheckBoxHolder = (ArticleCheckBoxHolder)view.getTag();
        }
        final Article article = (Article)this.articles.get(n);
        final TextView textView = (TextView)view2.findViewById(R.id.list_item_article_title);
        if (article.getIsRead())
        {
            // Unread titles show in bold.
            textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
        else
        {
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
        final ArticleStatus status = article.getStatus();
        final int statusImageResource = getStatusImageResource(article);
        // Only an article whose content is being fetched gets the spinning status image.
        boolean animate = false;
        // A status outside the five listed throws, as getStatusImageResource does.
        switch (status)
        {
            case HeaderOnly:
            case ContentQueuedForFetch:
            case ContentFetched:
            case ContentFetchError:
            {
                break;
            }
            case ContentFetching:
            {
                animate = true;
                break;
            }
            default:
            {
                throw new CursorNullException("Unknown article status: " + status + ".");
            }
        }
        final ImageView imageView = (ImageView)view2.findViewById(R.id.article_content_status_image);
        imageView.setImageResource(statusImageResource);
        if (animate)
        {
            // Starting only when no animation is attached keeps a rebound fetching row from
            // restarting its spin mid-turn.
            if (imageView.getAnimation() == null)
            {
                imageView.startAnimation(this.spinAnimation);
            }
        }
        else
        {
            // Clears any spin left on a recycled view from a row that was fetching.
            imageView.setAnimation((Animation)null);
        }

        final int likeImageResource = getLikeImageResource(article);
        ((ImageView)view2.findViewById(R.id.article_like_status_image)).setImageResource(likeImageResource);
        if (articleCheckBoxHolder != null)
        {
            final CheckBox checkBox2 = articleCheckBoxHolder.getCheckBox();
            // The tag must be set before setChecked: setChecked fires ArticleCheckedListener when
            // the state changes, and the listener reads this tag, so the new row's article, not
            // the previous one, is the one added or removed.
            checkBox2.setTag((Object)article);
            checkBox2.setChecked(this.selectedArticles.contains(article));
        }
        return view2;
    }
    
    /**
     * Maps each of the five statuses to its drawable; any other status throws CursorNullException.
     */
    public static int getStatusImageResource(final Article article)
    {
        if (article == null)
        {
            throw new IllegalArgumentException("Argument article can't be null.");
        }
        int n = 0;
        switch (article.getStatus())
        {
            case HeaderOnly:
            {
                n = R.drawable.ic_article_header_only;
                break;
            }
            case ContentQueuedForFetch:
            {
                n = R.drawable.ic_article_content_queued_for_fetch;
                break;
            }
            case ContentFetching:
            {
                n = R.drawable.ic_article_content_fetching;
                break;
            }
            case ContentFetched:
            {
                n = R.drawable.ic_article_content_fetched;
                break;
            }
            case ContentFetchError:
            {
                n = R.drawable.ic_article_content_fetch_error;
                break;
            }
            default:
            {
                throw new CursorNullException("Unknown article status: " + article.getStatus() + ".");
            }
        }
        return n;
    }
    
    /**
     * For example, a starred article with an unstar queued shows the not-liked image.
     */
    public static int getLikeImageResource(final Article article)
    {
        if (article == null)
        {
            throw new IllegalArgumentException("Argument article can't be null.");
        }
        int n;
        // An article counts as liked when it is starred or marked for starring, and no unstar is
        // queued.
        if ((!article.getIsStarred() && !article.getIsMarkedForStarring()) || article.getIsMarkedForUnstarring())
        {
            n = R.drawable.ic_article_not_liked;
        }
        else
        {
            n = R.drawable.ic_article_liked;
        }
        return n;
    }
    
    public final void setSelectionListener(final SelectionChangeListener selectionListener)
    {
        this.selectionListener = selectionListener;
    }
    
    /**
     * Inserts at the top without notifying the list view or touching the selection.
     */
    public final void addArticle(final Article article)
    {
        this.articles.insertArticle(0, article);
    }
    
    /**
     * Returns whether the list held the article; the selection listener is notified even when it
     * did not.
     */
    public final boolean removeArticle(final Article article)
    {
        final boolean b = this.articles.remove((Object)article);
        this.selectedArticles.remove((Object)article);
        article.getId();
        this.notifySelectionChanged();
        return b;
    }
    
    public final Article getArticleById(final long n)
    {
        return this.articles.getById(n);
    }
    
    /**
     * Refills the list object in place and drops the whole selection; an empty result invalidates
     * the data instead of only reporting a change.
     */
    public final void setArticles(final List list)
    {
        this.articles.clear();
        this.articles.addAll(list);
        this.selectedArticles.clear();
        if (this.articles.size() > 0)
        {
            super.notifyDataSetChanged();
            return;
        }
        super.notifyDataSetInvalidated();
    }
    
    public final int getSelectedCount()
    {
        return this.selectedArticles.size();
    }
    
    /**
     * Copies the selection into a new list in ArticleComparator order, so later selection changes
     * do not alter it.
     */
    public final List getSelectedArticles()
    {
        final ArrayList<Article> list = new ArrayList<Article>();
        final Iterator<Article> iterator = (Iterator<Article>)this.selectedArticles.iterator();
        while (iterator.hasNext())
        {
            list.add(iterator.next());
        }
        return (List)list;
    }
    
    /**
     * Returns the article ArticleComparator ranks first, or null when nothing is selected.
     */
    public final Article getFirstSelectedArticle()
    {
        final Iterator iterator = this.selectedArticles.iterator();
        Article type = null;
        if (iterator.hasNext())
        {
            type = (Article)iterator.next();
        }
        return type;
    }
    
    public final void clearSelection()
    {
        this.selectedArticles.clear();
        if (this.articles.size() > 0)
        {
            super.notifyDataSetChanged();
            return;
        }
        super.notifyDataSetInvalidated();
    }
    
    /**
     * Does nothing while no listener is registered.
     */
    final void notifySelectionChanged()
    {
        if (this.selectionListener != null)
        {
            this.selectionListener.onSelectionChanged();
        }
    }
}
