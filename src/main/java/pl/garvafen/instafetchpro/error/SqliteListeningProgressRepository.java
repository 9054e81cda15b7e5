/*
 * Stores and reads one sentence index per article through the base class's queryValue and execute
 * helpers.
 */
package pl.garvafen.instafetchpro.error;

import android.content.Context;

/**
 * Listening progress in the ListeningProgress table, one row per article.
 */
public final class SqliteListeningProgressRepository extends SqliteRepository implements ListeningProgressRepository {

	public SqliteListeningProgressRepository(Context context) {
		super(context);
	}

	@Override
	public synchronized Integer getListeningProgress(long articleId) throws RepositoryException {
		String index = queryValue("select sentenceIndex from ListeningProgress where articleId = ?", new String[] { Long.toString(articleId) }, "Error while reading listening progress.");
		// The column comes back as text and is parsed, e.g. a stored 7 reads as "7" and returns 7.
		// No row gives null.
		return index == null ? null : Integer.valueOf(index);
	}

	@Override
	public synchronized void setListeningProgress(long articleId, int sentenceIndex) throws RepositoryException {
		// insert or replace on the articleId key overwrites an earlier index instead of failing on
		// a duplicate.
		execute("insert or replace into ListeningProgress (articleId, sentenceIndex) values (?, ?)", new Object[] { articleId, sentenceIndex }, "Error while storing listening progress.");
	}
}
