/*
 * Compares by id alone, casting both arguments to Article; anything else throws
 * ClassCastException.
 */
package pl.garvafen.instafetchpro.am.domain;

import java.util.Comparator;

/**
 * Orders articles by id, so two entries compare equal only when they are the same article.
 */
public class ArticleComparator implements Comparator<Object> {

	@Override
	public int compare(Object a, Object b) {
		long order = ((Article) a).getId() - ((Article) b).getId();
		// The long difference is folded to -1, 0 or 1 rather than cast to int, which could change
		// its sign.
		return order < 0L ? -1 : (order > 0L ? 1 : 0);
	}
}
