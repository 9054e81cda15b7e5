/*
 * Checked error SearchService.search throws; the no-argument constructor leaves message and cause
 * null.
 */
package pl.garvafen.instafetchpro.app.services;

public final class SearchException extends Exception {
	
	public SearchException() {
		this(null, null);
	}

	public SearchException(String message, Throwable cause) {
		super(message, cause);
	}
}
