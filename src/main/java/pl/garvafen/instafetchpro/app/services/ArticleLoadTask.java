/*
 * Runnable that ArticleLoader.start submits to the thread pool to fetch one folder's article list.
 * It reads every input from the loader, tells listeners the load started, logs in only when
 * needed, picks a fetch by folderId, then hands the list or an ArticleLoadError to every listener.
 */
package pl.garvafen.instafetchpro.app.services;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import pl.garvafen.instafetchpro.am.api.InvalidCredentialsException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class ArticleLoadTask implements Runnable {
	final ArticleLoader owner;
	final ArticleLoader loader;

	ArticleLoadTask(ArticleLoader author, ArticleLoader loader) {
        owner = author;
        this.loader = loader;
	}

	@Override
	public final void run() {
		try {
			boolean loginOK = true;

			Iterator articleLoaderListenersEnum = loader.listeners.iterator();
			while (articleLoaderListenersEnum.hasNext()) {
				ArticleLoaderListener listener = (ArticleLoaderListener) articleLoaderListenersEnum.next();
				listener.onLoadStarted();
			}

			if (!loader.instapaperService.isLoggedIn()) {
				loginOK = loader.instapaperService.login(loader.instapaperUserName, loader.password);
			}

			// A false login result skips fetching and reports LoginFailed.
			if (!loginOK) {
				loader.notifyFailure(ArticleLoadError.LoginFailed);
			} else {
				List header = null;
				// Ids 1, 2 and 3 call getUnreadArticles, getStarredArticles and
				// getArchivedArticles; any other id fetches by folderCustomId and folderName.
				if (loader.folderId == 1L){
					header = loader.instapaperService.getUnreadArticles();
				} else if (loader.folderId == 2L){
					header = loader.instapaperService.getStarredArticles();
				} else if (loader.folderId == 3L){
					header = loader.instapaperService.getArchivedArticles();
				} else {
					// load articles for a folder
					header = loader.instapaperService.getFolderArticles(loader.folderCustomId, loader.folderName);
				}

				articleLoaderListenersEnum = loader.listeners.iterator();
				while (articleLoaderListenersEnum.hasNext()) {
					ArticleLoaderListener listener = (ArticleLoaderListener) articleLoaderListenersEnum.next();
					listener.onArticlesLoaded(loader.folderId, header);
				}
			}
		} catch (InvalidCredentialsException ex) {
			// Rejected credentials become LoginFailed and, unlike the other failures, are not
			// logged.
			loader.notifyFailure(ArticleLoadError.LoginFailed);
		} catch (IOException ex) {
			ErrorLogger.log(loader.context, "IO error while loading articles headers.", ex);
			loader.notifyFailure(ArticleLoadError.NoNetwork);
		} catch (Exception ex) {
			// Also catches exceptions thrown by listener callbacks, reporting them as
			// InternalError.
			ErrorLogger.log(loader.context, "Internal error while loading articles headers.", ex);
			loader.notifyFailure(ArticleLoadError.InternalError);
		}
	}
}
