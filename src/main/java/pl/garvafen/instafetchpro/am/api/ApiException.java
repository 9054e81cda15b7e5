/*
 * Base type of the service errors; InvalidCredentialsException narrows it to refused credentials
 * or session.
 */
package pl.garvafen.instafetchpro.am.api;

/**
 * A call to the bookmarking service was refused by the service.
 */
public class ApiException extends Exception {

	public ApiException() {
	}
}
