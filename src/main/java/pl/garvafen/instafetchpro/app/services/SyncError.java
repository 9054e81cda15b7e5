package pl.garvafen.instafetchpro.app.services;

/**
 * The error kind passed to SyncListener's notifyFailed and notifyError.
 */
public enum SyncError {
	InternalError, NetworkError
}
