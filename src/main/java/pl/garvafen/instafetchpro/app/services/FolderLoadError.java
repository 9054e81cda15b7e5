/*
 * Failure reasons FolderLoadTask reports to listeners through FolderLoader.notifyFailure.
 */
package pl.garvafen.instafetchpro.app.services;

public enum FolderLoadError {
	InternalError, LoginFailed, NoNetwork
}
