/*
 * Finds articles matching a text query, returned as an ArticleList.
 */
package pl.garvafen.instafetchpro.app.services;

import pl.garvafen.instafetchpro.am.domain.ArticleList;

public interface SearchService {
	public ArticleList search(String query) throws SearchException;
}
