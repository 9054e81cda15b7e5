/*
 * Immutable pair of a locale and its display label. toString returns the label, so any code that
 * renders the object as a string shows that label.
 */
package pl.garvafen.instafetchpro.ui;

import java.util.Locale;

final class LanguageOption {
    public LanguageOption(Locale locale, String label) {
        // A null locale, or a null or zero-length label, throws IllegalArgumentException, so
        // getLocale and getLabel never return null.
        if (locale == null) {
            throw new IllegalArgumentException("Argument languageLocale can't be null.");
        } else if (label != null && label.length() != 0) {
            this.locale = locale;
            this.label = label;
        } else {
            throw new IllegalArgumentException("Argument languageLabel can't be null nor empty.");
        }
    }

    @Override
    public final String toString() {
        return this.label;
    }

    public final Locale getLocale() {
        return this.locale;
    }

    public final String getLabel() {
        return this.label;
    }

    private final Locale locale;
    private final String label;
}
