package pl.garvafen.instafetchpro.ui;

import android.view.View;

/**
 * Click handler that calls advance on its FeatureHighlights.
 */
final class FeatureHighlightsAdvanceListener implements View.OnClickListener {
    final FeatureHighlights highlights;

    FeatureHighlightsAdvanceListener(FeatureHighlights highlights) {
        this.highlights = highlights;
    }

    @Override
    public final void onClick(View v) {
        highlights.advance();
    }
}
