/*
 * Button click handler that forwards each click to the static FeatureHighlights.showNextPage for
 * the highlights object it was built with, ignoring the clicked view.
 */
package pl.garvafen.instafetchpro.ui;

import android.view.View;

/**
 * Click handler of the next button: shows the next page of its FeatureHighlights.
 */
final class FeatureHighlightsNextListener implements View.OnClickListener {
    final FeatureHighlights highlights;

    FeatureHighlightsNextListener(FeatureHighlights highlights) {
        this.highlights = highlights;
    }

    @Override
    public final void onClick(View v) {
        FeatureHighlights.showNextPage(highlights);
    }
}
