/*
 * Unchecked, message-only error that callers need not declare or catch.
 */
package pl.garvafen.common;

/**
 * Unchecked error for a value outside the expected set, such as an unknown menu item id.
 */
public class UnexpectedValueException extends RuntimeException {

	public UnexpectedValueException(String message) {
		super(message);
	}
}
