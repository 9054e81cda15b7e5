/*
 * Raw ArrayList of Article with lookup by id and a sort that matches the repository's order.
 * Lookups scan the elements linearly.
 */
package pl.garvafen.instafetchpro.am.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * A list of articles, newest first as the repository returns them. Raw, so that a list adapter
 * can take it as its rows.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class ArticleList extends ArrayList {

	public ArticleList() {
	}

	public ArticleList(int capacity) {
		super(capacity);
	}

	public void addArticle(Article article) {
		add(article);
	}

	/**
	 * @param index 0 puts the article on top.
	 */
	public void insertArticle(int index, Article article) {
		add(index, article);
	}

	public boolean containsArticle(long id) {
		return getById(id) != null;
	}

	/**
	 * @return the article with this id, or null.
	 */
	public Article getById(long id) {
		// With duplicate ids the first match wins, and -1 finds the first unstored article.
		for (Object article : this) {
			if (((Article) article).getId() == id) {
				return (Article) article;
			}
		}
		return null;
	}

	/**
	 * Orders the list as the repository does: newest dateSaved first, ties by higher id.
	 */
	public void sort() {
		Collections.sort(this, new Comparator() {
			public int compare(Object a, Object b) {
				// b minus a puts later dates first: articles saved at 2000 and 1000 ms sort 2000
				// first. A null date counts as -1, so undated articles go last.
				long order = millis(((Article) b).getDateSaved()) - millis(((Article) a).getDateSaved());
				if (order == 0L) {
					order = ((Article) b).getId() - ((Article) a).getId();
				}
				// The long difference is folded to -1, 0 or 1 rather than cast to int.
				return order < 0L ? -1 : (order > 0L ? 1 : 0);
			}
		});
	}

	private static long millis(Date date) {
		return date == null ? -1L : date.getTime();
	}
}
