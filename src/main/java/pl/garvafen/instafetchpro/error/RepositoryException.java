/*
 * Checked exception thrown by every store method. The two-argument form keeps the underlying
 * failure as its cause.
 */
package pl.garvafen.instafetchpro.error;

/**
 * A store could not read or write its data.
 */
public class RepositoryException extends Exception {

	public RepositoryException(String message) {
		super(message);
	}

	public RepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
