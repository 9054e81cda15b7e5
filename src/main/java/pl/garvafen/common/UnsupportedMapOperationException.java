package pl.garvafen.common;

/**
 * Thrown by the mutators of read-only Map views.
 */
public class UnsupportedMapOperationException extends UnsupportedOperationException {

	public UnsupportedMapOperationException() {
	}
}
