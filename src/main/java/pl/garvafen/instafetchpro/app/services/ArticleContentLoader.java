package pl.garvafen.instafetchpro.app.services;

import android.content.Context;

import java.io.IOException;

import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.http.HttpClient;
import pl.garvafen.transcoding.AppInfo;

/**
 * Returns an article's content, fetching and caching it from the web only when neither the article
 * nor the repository has it.
 */
public final class ArticleContentLoader {

	private final Context context;
	private final ArticleRepository articlesRepository;
	private final ArticleFetcher articleFetcher;
	
	public ArticleContentLoader(Context context, ArticleRepository articlesRepository, HttpClient webClient, AppInfo webTranscoder) {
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
		
		this.context = context;
		this.articlesRepository = articlesRepository;
		this.articleFetcher = new ArticleFetcher(context, webClient, webTranscoder);
	}
	
	/**
	 * Gets the article content from the article itself or the local storage, or fetches it from the web. In the latter case it stores the fetched article in the local storage
	 * for the future use.
	 * 
	 * @param article article to get content for.
	 * 
	 * @return article content fetched either from the local storage or from the web, or
	 *         <code>null</code> when it can't be fetched now.
	 * 
	 * @throws IOException if there was a problem fetching article content.
	 * @throws RepositoryException if there was an error accessing the application's database.
	 */
	public final String getArticleContent(Article article) throws IOException, RepositoryException {
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		
		// Lookup order is the article object, then the repository, then the web; only the web path
		// writes to the repository.
		String articleContent = article.getContent();
		if (articleContent != null) {
			// The article object already holds its content.
		} else {
			// Was the article's content previously fetched into local storage?
			long articleId = article.getId();
			articleContent = this.articlesRepository.getArticleContent(articleId);
			
			if (articleContent != null) {
				// The article's content exists in the local storage.
			} else {
				// The article's content needs to be fetched from the web. 
				
				FetchContentResult fetchContentResult = this.articleFetcher.fetchArticle(article.getUrl());
				// Offline, or Wi-Fi-only without Wi-Fi, there is no result and so no content.
				if (fetchContentResult != null) {
					// The content is returned even when storeFetchResult declines to store it, e.g.
					// for a no-store result.
					FetchResultStorer.storeFetchResult(fetchContentResult, article.getId(), article.getFolderId(), this.articlesRepository);
					
					articleContent = fetchContentResult.getContent();
				}
			}
		}
		return articleContent;
	}
}
