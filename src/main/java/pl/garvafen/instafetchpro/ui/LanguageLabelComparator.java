/*
 * Orders LanguageOption objects by their labels, ignoring case.
 */
package pl.garvafen.instafetchpro.ui;

import java.util.Comparator;

final class LanguageLabelComparator implements Comparator {
    LanguageLabelComparator(ListeningSettings settings) {
        this.settings = settings;
    }

    @Override
    public final int compare(Object first, Object second) {
        // This is a raw Comparator, so any element that isn't a LanguageOption fails here with a
        // ClassCastException. Labels are never null, because LanguageOption rejects them.
        LanguageOption firstOption = (LanguageOption)first;
        LanguageOption secondOption = (LanguageOption)second;
        return String.CASE_INSENSITIVE_ORDER.compare(firstOption.getLabel(), secondOption.getLabel());
    }

    private final ListeningSettings settings;
}
