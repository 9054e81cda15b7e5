package pl.garvafen.instafetchpro.app.services;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.garvafen.instafetchpro.error.ArticleIdentity;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.ThreadPool;
import pl.garvafen.http.HttpClient;
import pl.garvafen.transcoding.AppInfo;

/**
 * Fetches and caches content for the folder's uncached articles on the thread pool. Listeners get
 * onContentsLoadingStarted once, then per article onArticleContentLoadingStarted followed by
 * onArticleContentLoadingSucceeded or onArticleContentLoadingFailed, and finally
 * onContentsLoadingFinished or onContentsLoadingFailed.
 */
final class UncachedArticlesLoader {
	
	final long folderId;
	final Context context;
	final ArticleRepository articlesRepository;
	private final AppInfo webTranscoder;
	private final ThreadPool threadPool;
	
	ArticleFetcher fetcher;
	/**
	 * Listeners are called from the pool thread, in the order they were added.
	 */
	private List listeners;

	public UncachedArticlesLoader(long folderId, Context context, ArticleRepository articlesRepository, HttpClient webClient, AppInfo webTranscoder, ThreadPool threadPool) {
		// Zero is accepted; only negative folder ids are rejected.
		if (folderId < 0) {
			throw new IllegalArgumentException("Argument folderId must be non-negative.");
		}
		if (context == null) {
			throw new IllegalArgumentException("Argument context can't be null.");
		}
		if (articlesRepository == null) {
			throw new IllegalArgumentException("Argument articlesRepository can't be null.");
		}
		if (webClient == null) {
			throw new IllegalArgumentException("Argument webClient can't be null.");
		}
		if (webTranscoder == null) {
			throw new IllegalArgumentException("Argument webTranscoder can't be null.");
		}
		if (threadPool == null) {
			throw new IllegalArgumentException("Argument threadPool can't be null.");
		}
		
		this.folderId = folderId;
		this.context = context;
		this.articlesRepository = articlesRepository;
		this.webTranscoder = webTranscoder;
		this.threadPool = threadPool;
		
		this.fetcher = new ArticleFetcher(context, webClient, this.webTranscoder);
		this.listeners = new ArrayList();
	}
	
	public final void addListener(UncachedArticlesLoaderListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("Argument listener can't be null.");
		}
		
		this.listeners.add(listener);
	}
	
	/**
	 * Returns at once; all loading and notifications happen on a pool thread.
	 */
	public final void start() {
		this.threadPool.execute(
			new Runnable() {
				@Override
				public final void run() {
					try {
						List uncachedArticlesIdentities;
						try {
							// Get a list of all unread articles not having content in the local cache.
							uncachedArticlesIdentities = articlesRepository.getUncachedArticleIdentities(
									folderId
							);
						} catch (RepositoryException ex) {
							ErrorLogger.log(context, "Error while getting uncached articles identities from the repository.", ex);
							
							// Listeners get an empty list before the error is rethrown; the outer
							// catch then sends onContentsLoadingFailed instead of onContentsLoadingFinished.
							notifyUncachedArticles(new ArrayList());
							throw ex;
						}
						notifyUncachedArticles(uncachedArticlesIdentities);
						
						// For every article identity fetch its content from the web and store it in the local cache.
						for (Object articleIdentity : uncachedArticlesIdentities) {
							long articleId = ((ArticleIdentity)articleIdentity).getArticleId();
							long articleFolderId = ((ArticleIdentity)articleIdentity).getFolderId();

							String url;
							try {
								url = ((ArticleIdentity)articleIdentity).getUrl();
								
								// Notify the listeners about the loading remotely article content.
								notifyArticleLoading(
										articleId
								);
								
								// Fetch the article's content from the web.
								FetchContentResult fetchContentResult = fetcher.fetchArticle(url);
								// A null result (offline, or Wi-Fi-only without Wi-Fi) and null
								// content are both reported as a network error.
								String articleContent = fetchContentResult != null ? 
										   fetchContentResult.getContent() :
										   null;

								// Was the article's content successfully fetched?
								if (articleContent != null) {
									// False here means the fetch succeeded but the result was not
									// stored, e.g. flagged no-store, and is passed on as-is.
									boolean hasArticleContent = FetchResultStorer.storeFetchResult(fetchContentResult, articleId, articleFolderId, articlesRepository);
									
									// Notify the listeners whether the article's content has been stored.
									notifyArticleStored(
											articleId, 
											hasArticleContent);
								} else {
									// Notify the listener about the fact that there was a network error while loading article's URL.
									notifyArticleError(
											articleId,
											SyncError.NetworkError);
								}
							} catch (Exception ex) {
								// Notify the listener about the fact that there was an error while loading article's content.
								ErrorLogger.log(context, "Internal error while loading article content (article id: " + articleId + ").", ex);
								
								// Any exception for this article, such as an IOException from
								// fetching or a RepositoryException from storing, is reported as
								// an internal error.
								notifyArticleError(
										articleId,
										SyncError.InternalError
								);
							}
						}
						// Notify the listeners about the fact that all uncached articles have been processed.
						notifyLoadingFinished();
					} catch (Exception ex) {
						ErrorLogger.log(context, "Internal error while syncing articles contents.", ex);
						
						// Reached when listing the articles fails or a listener throws outside the
						// per-article catch.
						notifyLoadingError(
							SyncError.InternalError
						);
					}
				}
			}
		);
	}
	
	private void notifyArticleLoading(long articleId) {
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			UncachedArticlesLoaderListener listener = (UncachedArticlesLoaderListener)iterator.next();
			listener.onArticleContentLoadingStarted(this.folderId, articleId);
		}
	}
	
	private void notifyArticleStored(long articleId, boolean result) {
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			UncachedArticlesLoaderListener listener = (UncachedArticlesLoaderListener)iterator.next();
			listener.onArticleContentLoadingSucceeded(this.folderId, articleId, result);
		}
	}
	
	private void notifyArticleError(long articleId, SyncError error) {
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			UncachedArticlesLoaderListener listener = (UncachedArticlesLoaderListener)iterator.next();
			listener.onArticleContentLoadingFailed(this.folderId, articleId, error);
		}
	}
	
	private void notifyUncachedArticles(List uncachedArticlesIdentities) {
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			UncachedArticlesLoaderListener listener = (UncachedArticlesLoaderListener)iterator.next();
			listener.onContentsLoadingStarted(this.folderId, uncachedArticlesIdentities);
		}
	}
	
	final void notifyLoadingFinished() {
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			UncachedArticlesLoaderListener listener = (UncachedArticlesLoaderListener)iterator.next();
			listener.onContentsLoadingFinished(this.folderId);
		}
	}
	
	private void notifyLoadingError(SyncError error) {
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			UncachedArticlesLoaderListener listener = (UncachedArticlesLoaderListener)iterator.next();
			listener.onContentsLoadingFailed(this.folderId, error);
		}
	}
}
