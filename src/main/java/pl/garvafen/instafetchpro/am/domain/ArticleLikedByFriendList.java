package pl.garvafen.instafetchpro.am.domain;

/**
 * The articles shown in the liked-by-friends view.
 */
@SuppressWarnings("serial")
public class ArticleLikedByFriendList extends ArticleList {
}
