/*
 * Unchecked error that carries a message and, through the second constructor, the underlying cause
 * for the stack trace.
 */
package pl.garvafen.common;

/**
 * Unchecked error for a value the code can't handle: a null cursor, an unknown status, theme or
 * menu item.
 */
public class CursorNullException extends RuntimeException {

	public CursorNullException(String message) {
		super(message);
	}

	public CursorNullException(String message, Throwable cause) {
		super(message, cause);
	}
}
