/*
 * FolderLoadTask calls onFoldersStarted first, then the folder list or a failure.
 */
package pl.garvafen.instafetchpro.app.services;

import java.util.List;

interface FoldersLoaderListener {
	public void onFoldersLoaded(List folders);
	public void onFoldersFailed(FolderLoadError failureReason);
	public void onFoldersStarted();
}
