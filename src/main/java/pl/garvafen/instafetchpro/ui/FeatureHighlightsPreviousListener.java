/*
 * Button click handler that forwards each click to the static FeatureHighlights.showPreviousPage
 * for the highlights object it was built with, ignoring the clicked view.
 */
package pl.garvafen.instafetchpro.ui;

import android.view.View;

/**
 * Click handler of the previous button: shows the previous page of its FeatureHighlights.
 */
final class FeatureHighlightsPreviousListener implements View.OnClickListener {
    final FeatureHighlights highlights;

    FeatureHighlightsPreviousListener(FeatureHighlights highlights) {
        this.highlights = highlights;
    }

    @Override
    public final void onClick(View v) {
        FeatureHighlights.showPreviousPage(highlights);
    }
}
