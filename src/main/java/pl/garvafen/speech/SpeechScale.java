/*
 * Turns a slider position into a speed or pitch multiplier on a base-2 scale.
 */
package pl.garvafen.speech;

/**
 * The scale of the speed and pitch sliders.
 */
public final class SpeechScale {
	private SpeechScale() {
	}

	/** Maps slider progress 0..100 to a speech multiplier: 0 gives 0.5, 50 normal (1.0), 100 double. */
	public static float fromProgress(int progress) {
		// Every 50 steps doubles or halves the value, so progress 75 gives 2^0.5, about 1.41.
		return (float) Math.pow(2.0, (progress - 50) / 50.0);
	}
}
