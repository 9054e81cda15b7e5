/*
 * Hands a list of articles liked by friends to the view. An existing adapter gets its data
 * replaced, and only when there is no adapter yet does the view build one from the list.
 */
package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.am.domain.ArticleList;

final class DeliverArticlesLikedByFriendsTask implements Runnable {

    final ViewArticlesLikedByFriends friends;
    final ArticleList articles;

    DeliverArticlesLikedByFriendsTask(ViewArticlesLikedByFriends friends, ArticleList articles) {
        this.friends = friends;
        this.articles = articles;
    }

    public final void run() {
        ArticlesLikedByFriendsAdapter adapter = ViewArticlesLikedByFriends.getArticlesAdapter(friends);
        if (adapter != null) {
            adapter.setArticlesLikedByFriends(articles);
        } else {
            ViewArticlesLikedByFriends.setArticlesAdapter(friends, articles);
        }
    }
}
