/*
 * Dialog click handler that clears the recent search suggestions history, whichever button was
 * clicked.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

import pl.garvafen.instafetchpro.am.providers.MySearchRecentSuggestionsProvider;

final class ClearHistoryListener implements DialogInterface.OnClickListener {
    ClearHistoryListener(MiscSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A new suggestions object is built from the settings screen on every click before its
        // history is cleared.
        MySearchRecentSuggestionsProvider.createSuggestions(this.settings).clearHistory();
    }

    private final MiscSettings settings;
}
