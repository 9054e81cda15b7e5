/*
 * Small helpers for strings that may be null.
 */
package pl.garvafen.instafetchpro.am.util;

/**
 * String helpers.
 */
public final class StringUtils {
	private StringUtils() {
	}

	/** The value, or the fallback when the value is null or empty. */
	public static String defaultIfEmpty(String value, String fallback) {
		return value == null || value.length() == 0 ? fallback : value;
	}
}
