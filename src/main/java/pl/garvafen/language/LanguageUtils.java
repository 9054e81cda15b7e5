/*
 * Parses language codes into locales and names their language in the user's current locale.
 */
package pl.garvafen.language;

import android.content.Context;

import java.util.Locale;

/**
 * Language codes and locales.
 */
public final class LanguageUtils {
	private LanguageUtils() {
	}

	/** The locale for a code such as "en", "en_US" or "en-us". */
	public static Locale toLocale(String code) {
		// Splits into at most three parts, and any third part is ignored: "en-us" gives language
		// en and country US.
		String[] parts = code.split("[_-]", 3);
		return parts.length == 1 ? new Locale(parts[0])
			: new Locale(parts[0], parts[1].toUpperCase(Locale.US));
	}

	/** The language's name in the user's language, or null when the code is unknown. */
	public static String getLanguageName(Context context, String code) {
		Locale locale = toLocale(code);
		String name = locale.getDisplayLanguage(context.getResources().getConfiguration().locale);
		// For a language Java cannot name, getDisplayLanguage returns the code itself, so that
		// case gives null.
		return name.length() == 0 || name.equalsIgnoreCase(locale.getLanguage()) ? null : name;
	}
}
