/*
 * A click listener that finishes the feature highlights screen, whichever view was clicked.
 */
package pl.garvafen.instafetchpro.ui;

import android.view.View;

final class FeatureHighlightsFinishListener implements View.OnClickListener {
    final FeatureHighlights highlights;

    FeatureHighlightsFinishListener(FeatureHighlights highlights) {
        this.highlights = highlights;
    }

    @Override
    public final void onClick(View v) {
        highlights.finish();
    }
}
