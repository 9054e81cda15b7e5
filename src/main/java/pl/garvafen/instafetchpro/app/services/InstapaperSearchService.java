/*
 * Implements SearchService by turning the user's text into a full-text query with FtsQueryBuilder
 * and running it against the ArticleRepository.
 */
package pl.garvafen.instafetchpro.app.services;

import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.domain.ArticleList;

public final class InstapaperSearchService implements SearchService {
	private final ArticleRepository articlesRepository;

	public InstapaperSearchService(ArticleRepository articlesRepository) {
		if (null == articlesRepository)
			throw new IllegalArgumentException("Argument articlesRepository can't be null.");

		this.articlesRepository = articlesRepository;
	}

	@Override
	public final ArticleList search(String query) throws SearchException {
		// This check sits outside the try, so a null or empty query throws
		// IllegalArgumentException rather than SearchException.
		if (null == query || query.length() == 0)
			throw new IllegalArgumentException("Argument query can't be null nor empty.");

		try {
			String ftsQuery = FtsQueryBuilder.buildQuery(query);

			// Text with no term of two or more characters, such as "a b", returns an empty
			// ArticleList without touching the repository.
			if (null == ftsQuery || ftsQuery.length() == 0)
				return new ArticleList();

			return articlesRepository.searchArticles(ftsQuery);
		} catch (RepositoryException re) {
			throw new SearchException("Repository error while searching for articles. Query: " + query
					+ ". Max count: " + 25 + ".", re);
		} catch (Exception ex) {
			throw new SearchException("Internal error while searching for articles. Query: " + query
					+ ". Max count: " + 25 + ".", ex);
		}
	}
}
