/*
 * The stages an article's content goes through, from header only to fetched or failed.
 */
package pl.garvafen.instafetchpro.am.domain;

/**
 * Where an article's content stands. Not stored: the repository derives HeaderOnly or
 * ContentFetched from whether content is cached, the list sets the fetch states.
 */
public enum ArticleStatus {
	HeaderOnly, ContentQueuedForFetch, ContentFetching, ContentFetched, ContentFetchError
}
