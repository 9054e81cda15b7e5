/*
 * Fetches the articles the user's friends liked. It logs in with the credentials stored in
 * Preferences, copies the returned list into an ArticleList and hands it to the view. Each kind of
 * failure gets its own feedback text and message. The finally block hides the progress indicator
 * and logs out of any open session.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import java.io.IOException;
import java.util.List;

import pl.garvafen.instafetchpro.am.api.InvalidCredentialsException;
import pl.garvafen.instafetchpro.am.domain.ArticleLikedByFriend;
import pl.garvafen.instafetchpro.am.domain.ArticleList;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.ErrorLogger;

final class LoadArticlesLikedByFriendsTask implements Runnable {

    final ViewArticlesLikedByFriends friends;
    final Activity activity;

    LoadArticlesLikedByFriendsTask(ViewArticlesLikedByFriends friends, Activity activity) {
        this.friends = friends;
        this.activity = activity;
    }

    public final void run() {
        try {
            // A false login result is turned into InvalidCredentialsException so it goes through
            // the same invalid-credentials handling below.
            if (friends.dataStore.login(Preferences.getInstapaperUserName(activity),
                    Preferences.getInstapaperPassword(activity))) {
                List<ArticleLikedByFriend> articles = friends.dataStore.getArticlesLikedByFriends();

                // An empty result still yields an empty list, and that list is displayed.
                ArticleList publicArticlesList = new ArticleList();
                for (ArticleLikedByFriend article : articles) {
                    publicArticlesList.add(article);
                }

                ViewArticlesLikedByFriends.displayArticles(friends, publicArticlesList);
            } else {
                throw new InvalidCredentialsException();
            }
        } catch (InvalidCredentialsException e) {
            // Bad credentials are only reported to the user, while the IO and catch-all branches
            // also write to the error log.
            ActivityUtils.showFeedbackTextResource(activity, R.string.feedback_invalid_credentials);
            MessageHelper.showMessage(activity,
                    R.string.msg_couldnt_load_articles_liked_by_friends_invalid_credentials);
        } catch (IOException e) {
            ErrorLogger.log(activity, "IO error while populating articles liked by friends.", e);
            ActivityUtils.showFeedbackTextResource(activity, R.string.feedback_network_connection_error);
            MessageHelper.showMessage(activity,
                    R.string.msg_couldnt_load_articles_liked_by_friends_network_connection_error);
        } catch (Exception e) {
            // Catch-all so that no unexpected exception from loading leaves the task. It must stay
            // after the narrower catches.
            ErrorLogger.log(activity, "Unhandled error while populating articles liked by friends.", e);
            ActivityUtils.showFeedbackTextResource(activity, R.string.feedback_internal_error);
            MessageHelper.showMessage(activity,
                    R.string.msg_couldnt_load_articles_liked_by_friends_internal_error);
        } finally {
            ActivityUtils.setProgressVisible(activity, false);
            try {
                // isLoggedIn is checked so a failed login needs no logout. Logout errors are only
                // logged so they cannot escape the task.
                if (friends.dataStore.isLoggedIn()) {
                    friends.dataStore.logout();
                }
            } catch (IOException e) {
                ErrorLogger.log(activity, "IO error while logging out from Instapaper after loading articles liked by friends.", e);
            } catch (Exception e) {
                ErrorLogger.log(activity, "Unhandled error while logging out from Instapaper after loading articles liked by friends.", e);
            }
        }
    }
}
