/*
 * Subclass of ApiException, so a handler for ApiException also catches refused credentials.
 */
package pl.garvafen.instafetchpro.am.api;

/**
 * The bookmarking service refused the user name and password, or the session they opened.
 */
public class InvalidCredentialsException extends ApiException {

	public InvalidCredentialsException() {
	}
}
