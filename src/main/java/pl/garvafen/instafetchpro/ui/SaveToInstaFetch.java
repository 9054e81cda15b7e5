package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.content.Intent;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.garvafen.instafetchpro.am.api.ApiException;
import pl.garvafen.instafetchpro.am.api.InstapaperArticleInfo;
import pl.garvafen.instafetchpro.am.api.InstapaperClient;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.app.services.FetchResultStorer;
import pl.garvafen.instafetchpro.app.services.ArticleFetcher;
import pl.garvafen.instafetchpro.app.services.FetchContentResult;
import pl.garvafen.instafetchpro.util.NetworkUtils;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import pl.garvafen.instafetchpro.util.ThreadPool;
import pl.garvafen.http.HttpClient;
import pl.garvafen.transcoding.AppInfo;

/**
 * An activity that tries to extract the URL of a web page within the given text (usually pased to the activity through a share intent) and
 * adds the URL to the users feed.
 *
 */
public class SaveToInstaFetch extends Activity {

    private static final Pattern urlPattern = Pattern.compile("https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]", Pattern.CASE_INSENSITIVE);

    /**
     * Shared by all instances. Every access is synchronized on the set itself, and adding the same
     * listener twice keeps one entry.
     */
    private static final HashSet listeners = new HashSet();

    /**
     * Set once in onCreate from network state. When false, saveToInstapaper and
     * fetchArticleContent return without doing anything.
     */
    boolean fetchEnabled;

    /**
     * Returns the article with the given URL from the repository, adding it first if it is not there yet.
     */
    static Article findOrAddArticle(final ArticleRepository repository, final String url, final String title)
            throws RepositoryException {
        // A URL already in the repository is reused as is. Listeners are notified only when a new
        // article is added.
        Article article = repository.getArticleHeaderByUrl(url);
        if (article == null) {
            // New articles start as HeaderOnly. Listeners receive article.getId() as read after
            // repository.add.
            article = new Article(1L, null, url, title, ArticleStatus.HeaderOnly);
            repository.addArticle(article, 1L);
            notifyListeners(article.getId());
        }
        return article;
    }

    /**
     * Saves the URL to Instapaper when fetching is enabled and a user name is set, and stores the returned id and title.
     */
    static void saveToInstapaper(final SaveToInstaFetch activity, final Context context, final ArticleRepository repository,
            final String url, final String title, final Article article) throws IOException, RepositoryException, ApiException {
        if (activity.fetchEnabled) {
            final InstapaperClient instapaperClient = ServiceLocator.getInstapaperClient(context,
                    ServiceLocator.getHttpClient(context));
            final String username = Preferences.getInstapaperUserName(context);
            final String password = Preferences.getInstapaperPassword(context);
            // A null or empty user name skips the Instapaper call entirely; the password may still
            // be null.
            if (username != null && username.length() != 0) {
                final InstapaperArticleInfo idAndTitle = instapaperClient.addUrl(username, password, url, title,
                        activity.getString(R.string.article_title_untitled));
                // A null result leaves the article's Instapaper id and title unchanged.
                if (idAndTitle != null) {
                    repository.setCustomId(article, idAndTitle.getId());
                    repository.setTitle(article, idAndTitle.getTitle());
                }
            }
        }
    }

    /**
     * Fetches the content of the article from the web and saves it, when fetching is enabled.
     */
    static void fetchArticleContent(final SaveToInstaFetch activity, final Context context, final ArticleRepository repository,
            final Article article) throws IOException, RepositoryException {
        if (activity.fetchEnabled) {
            final String message = "Fetching article content from web. Url: " + article.getUrl();
            final HttpClient webClient = ServiceLocator.getHttpClient(context);
            final AppInfo contentProcessor = ServiceLocator.getAppInfo(context);
            final FetchContentResult fetchContentResult = new ArticleFetcher(context, webClient, contentProcessor).fetchArticle(article.getUrl());
            // Wi-Fi-only mode without Wi-Fi gives no result, and a later sync fetches the content.
            if (fetchContentResult != null) {
                // The fetched content is saved under the article's own id and folder id.
                FetchResultStorer.storeFetchResult(fetchContentResult, article.getId(), article.getFolderId(), repository, article);
            }
        }
    }

    /**
     * Adds the given saveToInstaFetchListener to the list of listeners. Does nothing if it is from before a member of the list. This is a no-op
     * operation if the same instance is added multiple times (no duplicates are allowed).
     *
     * @param saveToInstaFetchListener new listener
     * @throws IllegalArgumentException if <code>saveToInstaFetchListener</code> is <code>null</code>
     */
    static void addListener(final SaveToInstaFetchListener saveToInstaFetchListener) {
        if (saveToInstaFetchListener == null) {
            throw new IllegalArgumentException("Argument saveToInstaFetchListener can't be null.");
        }
        synchronized (listeners) {
            listeners.add(saveToInstaFetchListener);
        }

    }

    /**
     * Removes the given listener from the list of listeners, if it exists. Does nothing if it does not.
     *
     * @param saveToInstaFetchListener listener to remove
     * @throws IllegalArgumentException if <code>saveToInstaFetchListener</code> is <code>null</code>
     */
    static void removeListener(final SaveToInstaFetchListener saveToInstaFetchListener) {
        if (saveToInstaFetchListener == null) {
            throw new IllegalArgumentException("Argument saveToInstaFetchListener can't be null.");
        }
        synchronized (listeners) {
            listeners.remove(saveToInstaFetchListener);
        }

    }

    /**
     * @see Activity#onCreate(Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = this.getIntent();
        String text = null;
        String title = null;
        if (intent != null && intent.getExtras() != null) {
            final Bundle extras = intent.getExtras();
            if (extras.containsKey(Intent.EXTRA_TEXT)) {
                text = extras.getString(Intent.EXTRA_TEXT);
            }
            if (extras.containsKey("pl.garvafen.instafetchpro.am.SaveToInstaFetch.TITLE")) {
                title = extras.getString("pl.garvafen.instafetchpro.am.SaveToInstaFetch.TITLE");
            }
        }

        String foundUrl = null;

        if (text != null && text.length() != 0) {

            final String lcInput = text.toLowerCase();
            // Text that already starts with a scheme, in any letter case, is used whole without
            // matching. Other text is searched, and only the first match is taken.
            if (lcInput.startsWith("http://") || lcInput.startsWith("https://")) {
                /*
                 * Everything is fine.
                 */
                foundUrl = text;
            } else {
                /*
                 * Try to grab a url from the text.
                 */
                final Matcher matcher = SaveToInstaFetch.urlPattern.matcher(text);
                if (matcher.find()) {
                    foundUrl = matcher.group(0);
                }

            }
        }

        // Without a URL the activity shows an error and finishes. With one, it hides its task and
        // continues on a pool thread.
        if (foundUrl != null && foundUrl.length() > 0) {

            /*
             * Move this task to back so it is hidden.
             */
            this.moveTaskToBack(true);

            // Connectivity is checked once here. The background message is shown only when
            // fetching will happen.
            this.fetchEnabled = NetworkUtils.isNetworkConnected(this);
            if (this.fetchEnabled) {
                /*
                 * Informs the user that the saving to InstaFetch continues in the background.
                 */
                MessageHelper.showMessage(this, R.string.msg_saving_to_instafetch_in_the_background);
            }

            // A null, empty or whitespace-only title is replaced by the untitled label.
            if (title == null || title.trim().length() == 0) {
                title = this.getString(R.string.article_title_untitled);
            }

            final ThreadPool threadTaskExecutor = ServiceLocator.getThreadPool();
            threadTaskExecutor.execute(new SaveToInstaFetchRunnable(SaveToInstaFetch.this, this, foundUrl, title));
        } else {
            MessageHelper.showMessage(this, R.string.msg_couldnt_save_to_instafetch_unsupported_argument);
            this.finish();
        }
    }

    /**
     * @see Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Listeners run on the caller's thread while the set's lock is held. A listener must not add
     * or remove listeners from inside onArticleSaved: changing a HashSet while iterating it throws
     * ConcurrentModificationException, and an add or remove from another thread waits until every
     * listener has returned.
     */
    private static void notifyListeners(final long id) {
        /*
         * Execute listeners in a synchronized block so the listeners collection is protected from client changes to it.
         */
        synchronized (SaveToInstaFetch.listeners) {
            for (final Iterator iter = SaveToInstaFetch.listeners.iterator(); iter.hasNext(); ) {
                final SaveToInstaFetchListener listener = (SaveToInstaFetchListener) iter.next();
                listener.onArticleSaved(id);
            }
        }
    }

}
