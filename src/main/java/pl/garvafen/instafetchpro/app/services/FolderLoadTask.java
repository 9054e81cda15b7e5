/*
 * Runnable that FolderLoader.start submits to the thread pool to fetch the folder list. It tells
 * listeners the load started, logs in only when the service has no session, then hands getFolders'
 * result or a FolderLoadError to every listener.
 */
package pl.garvafen.instafetchpro.app.services;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import pl.garvafen.instafetchpro.am.api.InvalidCredentialsException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class FolderLoadTask implements Runnable {
	final FolderLoader owner;
	final FolderLoader loader;

	FolderLoadTask(FolderLoader author, FolderLoader loader) {
        owner = author;
        this.loader = loader;
	}

	@Override
	public void run() {
		try {
			Iterator foldersLoadListenersEnum = loader.listeners.iterator();
			while (foldersLoadListenersEnum.hasNext()) {
				FoldersLoaderListener l = (FoldersLoaderListener) foldersLoadListenersEnum.next();
				// Sent before login, so a login or network failure is reported after this
				// callback.
				l.onFoldersStarted();
			}

			boolean loginOK = true;

			if (!loader.instapaperService.isLoggedIn())
				loginOK = loader.instapaperService.login(loader.username, loader.password);

			// A false login result skips getFolders and reports LoginFailed.
			if (!loginOK) {
				loader.notifyFailure(FolderLoadError.LoginFailed);
			} else {
				List folders = loader.instapaperService.getFolders();
				foldersLoadListenersEnum = loader.listeners.iterator();
				while (foldersLoadListenersEnum.hasNext()) {
					FoldersLoaderListener l = (FoldersLoaderListener) foldersLoadListenersEnum.next();
					l.onFoldersLoaded(folders);
				}
			}
		} catch (InvalidCredentialsException ex) {
			loader.notifyFailure(FolderLoadError.LoginFailed);
		} catch (IOException ex) {
			ErrorLogger.log(loader.context, "IO error while loading folders.", ex);
			loader.notifyFailure(FolderLoadError.NoNetwork);
		} catch (Exception ex) {
			// Also catches exceptions from listener callbacks, reporting them as InternalError;
			// rejected credentials above are not logged.
			ErrorLogger.log(loader.context, "Internal error while loading folders.", ex);
			loader.notifyFailure(FolderLoadError.InternalError);
		}
	}
}
