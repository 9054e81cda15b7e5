package pl.garvafen.instafetchpro.app.services;

import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.domain.Article;

public final class FetchResultStorer {

	/**
	 * Same as the full overload but without an article object, so only the repository is updated.
	 */
	public static boolean storeFetchResult(FetchContentResult fetchContentResult, long articleId, long articleFolderId, ArticleRepository articlesRepository) throws RepositoryException {
		return storeFetchResult(fetchContentResult, articleId, articleFolderId, articlesRepository, null);
	}

	/**
	 * Stores the article content, detected language and title returned as part of the fetched result.
	 * 
	 * @param fetchContentResult result of the web article fetch.
	 * @param articleId article's id.
	 * @param articleFolderId id of the folder article belongs to.
	 * @param articlesRepository repository to store the result in.
	 * @param article article to update with the stored values, or <code>null</code>.
	 * 
	 * @return <code>true</code> if the fetch result was stored successfully.
	 */
	public static boolean storeFetchResult(FetchContentResult fetchContentResult, long articleId, long articleFolderId, ArticleRepository articlesRepository, Article article) throws RepositoryException {
		if (fetchContentResult == null) {
			throw new IllegalArgumentException("Argument fetchContentResult can't be null.");
		}
		if (articlesRepository == null) {
			throw new IllegalArgumentException("Argument articlesRepository can't be null.");
		}

		// May the fetched result be stored?
		if (!fetchContentResult.canBeStored()) {
			return false;
		}
		// Retrieve the fetched results.
		String fetchedContent = fetchContentResult.getContent();
		// Without content nothing is stored, not even the title or language.
		if (fetchedContent == null) {
			return false;
		}
		
		String fetchedTitle = fetchContentResult.getTitle();
		String detectedLanguage = fetchContentResult.getDetectedLanguage();
		
		// Store the fetched content in the repository.
		articlesRepository.setArticleContent(articleId, articleFolderId, fetchedContent);
		// The detected language is written even when it is null.
		articlesRepository.setDetectedLanguage(articleId, articleFolderId, detectedLanguage);

		// Update the title only when one was fetched and the detected language isn't English.
		boolean fetchedTitleValid = fetchedTitle != null && fetchedTitle.length() > 0;
		// E.g. language "EN" or "en" keeps the stored title; "pl" with a non-empty fetched title
		// replaces it; a null language keeps it.
		boolean titleUpdated = fetchedTitleValid && detectedLanguage != null && !"en".equals(detectedLanguage.toLowerCase());
		
		if (titleUpdated) {
			articlesRepository.setArticleTitle(articleId, articleFolderId, fetchedTitle);
		}
		
		// Mirrors the repository writes on the given object, so the caller sees the new values
		// without reloading.
		if (article != null) {
			article.setContent(fetchedContent);
			article.setDetectedLanguage(detectedLanguage);

			if (titleUpdated) {
				article.setTitle(fetchedTitle);
			}
		}
		
		return true;
	}
}
