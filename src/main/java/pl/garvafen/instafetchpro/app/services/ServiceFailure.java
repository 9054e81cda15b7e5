package pl.garvafen.instafetchpro.app.services;

/**
 * Has the same values as LoginServiceError but goes to onSyncFoldersFailed with no article id.
 */
public enum ServiceFailure {
	InternalError, InstapaperCredentialsNotSet, InstapaperLoginFailed, NoNetwork
}
