/*
 * Spinner listener that saves the chosen locale as the default language of the ListeningSettings
 * that its LanguageSpinnerSetupTask holds.
 */
package pl.garvafen.instafetchpro.ui;

import android.view.View;
import android.widget.AdapterView;

final class LanguageSelectionListener implements AdapterView.OnItemSelectedListener {
    LanguageSelectionListener(LanguageSpinnerSetupTask task) {
        this.task = task;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Items are LanguageOption objects from the adapter. The chosen locale is stored as the
        // default language on every selection.
        LanguageOption option = (LanguageOption)parent.getItemAtPosition(position);
        ListeningSettings.setDefaultLanguage(this.task.settings, option.getLocale());
    }

    /**
     * Clearing the selection leaves the stored default language unchanged.
     */
    @Override
    public final void onNothingSelected(AdapterView parent) {
    }

    private final LanguageSpinnerSetupTask task;
}
