/*
 * Article from the friends feed: folder -2, no custom id, header only, plus the name of the user
 * who liked it. get answers "likedBy" itself and passes every other key to Article.
 */
package pl.garvafen.instafetchpro.am.domain;

/**
 * An article that a friend liked, listed in the liked-by-friends folder (-2) and not stored. As a
 * list row it also answers the key "likedBy".
 */
public class ArticleLikedByFriend extends Article {

	private final String likedBy;

	public ArticleLikedByFriend(String url, String title, String likedBy) {
		super(-2L, null, url, title, ArticleStatus.HeaderOnly);
		this.likedBy = likedBy;
	}

	@Override
	public Object get(Object key) {
		return "likedBy".equals(key) ? likedBy : super.get(key);
	}
}
