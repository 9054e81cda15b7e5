package pl.garvafen.instafetchpro.app.services;

/**
 * Passed to reportFailure together with an article id.
 */
public enum LoginServiceError {
	InternalError, InstapaperCredentialsNotSet, InstapaperLoginFailed, NoNetwork
}
