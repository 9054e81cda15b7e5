/*
 * Callbacks ArticleLoadTask sends: onLoadStarted first, later the loaded list or a failure.
 */
package pl.garvafen.instafetchpro.app.services;

import java.util.List;

interface ArticleLoaderListener {
	public void onLoadStarted();

	public void onArticlesLoaded(long folderId, List items);

	public void onLoadFailed(long folderId, ArticleLoadError failureReason);
}
