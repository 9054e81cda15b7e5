/*
 * Checks whether a float can serve as a positive, finite scale.
 */
package pl.garvafen.util;

/**
 * Float checks.
 */
public final class FloatUtils {
	private FloatUtils() {
	}

	/** True for a value that can't be used as a scale: NaN, infinite, zero or negative. */
	public static boolean isInvalid(float value) {
		// NaN needs its own test because NaN <= 0f evaluates to false.
		return Float.isNaN(value) || Float.isInfinite(value) || value <= 0f;
	}
}
