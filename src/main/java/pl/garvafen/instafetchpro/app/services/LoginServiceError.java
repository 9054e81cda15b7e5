package pl.garvafen.instafetchpro.app.services;

/**
 * Passed to onSyncArticlesHeadersFailed together with an article id.
 */
public enum LoginServiceError {
	InternalError, InstapaperCredentialsNotSet, InstapaperLoginFailed, NoNetwork
}
