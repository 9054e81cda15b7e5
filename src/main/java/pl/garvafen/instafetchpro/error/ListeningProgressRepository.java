/*
 * Keyed by article id: each article has at most one stored sentence index, and setting it again
 * replaces the old one.
 */
package pl.garvafen.instafetchpro.error;

/**
 * Stores how far each article has been listened to, as the index of its next sentence.
 */
public interface ListeningProgressRepository {

	/**
	 * @return the stored sentence index, or null.
	 */
	Integer getListeningProgress(long articleId) throws RepositoryException;

	void setListeningProgress(long articleId, int sentenceIndex) throws RepositoryException;
}
