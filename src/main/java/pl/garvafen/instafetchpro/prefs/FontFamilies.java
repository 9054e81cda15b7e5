/*
 * Maps font family names to WebFont definitions for the reader and keeps three lists in step: the
 * WebFont array, the plain name array and the localized labels from getLocalizedFontNames.
 * indexOfFontFamily turns a name into a position, and getFont uses that position to pick the
 * WebFont, so all three lists must keep the same order.
 */
package pl.garvafen.instafetchpro.prefs;

import android.content.Context;

import pl.garvafen.instafetchpro.ui.R;
import pl.garvafen.instafetchpro.am.webview.WebFont;

public final class FontFamilies {

    /**
     * Indexed by the positions in fontNames; entry 2, Cardo, is the fallback in getFont.
     */
    private final static WebFont[] fonts;
    private final static String[] fontNames;

    static {
        fonts = new WebFont[] {
            WebFont.generic("Serif"),
            WebFont.generic("Sans-Serif"),
            WebFont.withFiles("Cardo", "Cardo-Regular.ttf", "Cardo-Bold.ttf",
                "Cardo-Italic.ttf", null),
            WebFont.withFiles("Ubuntu", "Ubuntu-Regular.ttf", "Ubuntu-Bold.ttf",
                "Ubuntu-Italic.ttf", "Ubuntu-BoldItalic.ttf"),
            WebFont.withFiles("OpenDyslexic", "OpenDyslexic-Regular.ttf",
                "OpenDyslexic-Bold.ttf", "OpenDyslexic-Italic.ttf",
                "OpenDyslexic-BoldItalic.ttf")
        };

        fontNames = new String[] {
            "Serif",
            "Sans-Serif",
            "Cardo",
            "Ubuntu",
            "OpenDyslexic"
        };
    }

    /**
     * Returns the internal array itself, not a copy, so a caller that writes into it changes later
     * lookups.
     */
    public static String[] getFontNames() {
        return fontNames;
    }

    /**
     * Labels come in the same order as fontNames, so a chosen position maps back to the stored
     * name.
     */
    public static String[] getLocalizedFontNames(Context context) {
        return new String[] {
            context.getString(R.string.font_family_generic_serif),
            context.getString(R.string.font_family_generic_sans_serif),
            context.getString(R.string.font_family_cardo),
            context.getString(R.string.font_family_ubuntu),
            context.getString(R.string.font_family_opendyslexic)
        };
    }

    /**
     * Case-sensitive linear search; for example "Ubuntu" gives 3 and "ubuntu" gives -1.
     */
    public static int indexOfFontFamily(String fontFamily) {
        if (fontFamily == null) {
            throw new IllegalArgumentException(
                "Argument fontFamily can't be null.");
        }

        int i = 0;
        for (String fn : fontNames) {
            if (fn.equals(fontFamily)) {
                return i;
            }

            ++i;
        }

        return -1;
    }

    public static WebFont getFont(String fontFamily) {
        if (fontFamily == null || fontFamily.length() == 0) {
            throw new IllegalArgumentException("Argument fontFamily can't " +
                "be null nor empty.");
        }

        // Unknown families fall back to Cardo, then to the first font.
        int index = indexOfFontFamily(fontFamily);
        // For example "Arial" gives -1 here, then "Cardo" gives 2, so fonts[2] is returned.
        if (index < 0) {
            index = indexOfFontFamily("Cardo");
            if (index < 0) {
                index = 0;
            }
        }

        return fonts[index];
    }
}
