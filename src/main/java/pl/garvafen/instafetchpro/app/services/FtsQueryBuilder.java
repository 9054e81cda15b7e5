/*
 * Turns free text into a prefix-match full-text query where every kept term must match.
 */
package pl.garvafen.instafetchpro.app.services;

import java.util.regex.Pattern;

public final class FtsQueryBuilder {

	private static final Pattern invalidCharsPattern = Pattern.compile("[^a-zA-Z0-9_' -]",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern quotePattern = Pattern.compile("['-]", Pattern.CASE_INSENSITIVE);

	/**
	 * Example: don't stop-me a becomes don t stop me a, then "don*" AND "stop*" AND "me*"; input
	 * with no term of two or more characters yields an empty string.
	 */
	public static String buildQuery(String query) {
		if (null == query || query.length() == 0)
			throw new IllegalArgumentException("Argument query can't be null nor empty.");

		// drop every character that isn't allowed in a search term
		query = invalidCharsPattern.matcher(query).replaceAll("");

		// Apostrophes and hyphens split words, so they never reach a quoted term.
		query = quotePattern.matcher(query).replaceAll(" ");
		String[] terms = query.split("\\s+");
		if (null != terms && terms.length != 0) {
			StringBuilder queryBuilder = new StringBuilder();

			boolean first = true;
			for (String term : terms) {
				if (null != term) {
					term = term.trim();

					if (term.length() >= 2) {
						if (!first)
							queryBuilder.append(" AND ");

						queryBuilder.append("\"").append(term).append("*\"");

						first = false;
					}
					// skip terms shorter than two characters
				}
				// skip any null terms
			}
			return queryBuilder.toString();
		}

		return "";
	}

}
