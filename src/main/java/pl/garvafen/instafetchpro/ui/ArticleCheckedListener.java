/*
 * Keeps the adapter's selection in step with row check boxes: on each checked-state change it
 * takes the article stored as the box's tag, adds it to or removes it from selectedArticles, then
 * has the adapter notify its selection listener.
 */
package pl.garvafen.instafetchpro.ui;

import android.widget.CompoundButton;

import pl.garvafen.instafetchpro.am.domain.Article;

final class ArticleCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final ArticleListAdapter adapter;
    
    ArticleCheckedListener(final ArticleListAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b)
    {
        final Article article = (Article)compoundButton.getTag();
        if (b)
        {
            this.adapter.selectedArticles.add((Object)article);
        }
        else
        {
            this.adapter.selectedArticles.remove((Object)article);
        }
        ArticleListAdapter adapter = this.adapter;
        article.getId();
        adapter.notifySelectionChanged();
    }
}
