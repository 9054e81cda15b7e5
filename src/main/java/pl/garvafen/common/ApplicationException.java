/*
 * Unchecked, message-only error, so callers need not declare or catch it.
 */
package pl.garvafen.common;

/**
 * Unchecked error for a state the application can't go on from.
 */
public class ApplicationException extends RuntimeException {

	public ApplicationException(String message) {
		super(message);
	}
}
