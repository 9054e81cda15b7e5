package pl.garvafen.instafetchpro.ui;

import android.widget.CheckBox;

/// Holds the check box of an article list item view.
final class ArticleCheckBoxHolder
{
    private CheckBox checkBox;
    
    /**
     * Rejects null, so getCheckBox never returns null.
     */
    public ArticleCheckBoxHolder(final CheckBox checkBox)
    {
        if (checkBox == null)
        {
            throw new IllegalArgumentException("Argument articleCheckBox can't be null.");
        }
        this.checkBox = checkBox;
    }
    
    public final CheckBox getCheckBox()
    {
        return this.checkBox;
    }
}
