/*
 * Presents a saved Article through the ArticleSource interface. Title, URL, domain, save date,
 * language and status come straight from the article, and the text comes from an
 * ArticleContentLoader built once in the constructor. getText refreshes an in-memory copy that
 * getLoadedText returns until clearLoadedText drops it. This source reports a stored article and
 * hands out the same instance through getArticle.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Context;

import java.io.IOException;
import java.util.Date;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.app.services.ArticleContentLoader;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import pl.garvafen.transcoding.AppInfo;
import pl.garvafen.http.HttpClient;

/**
 * ArticleSource backed by a saved Article. Text comes through ArticleContentLoader, using the
 * repository and services from ServiceLocator.
 */
final class LocalArticleSource implements ArticleSource {
    public LocalArticleSource(Article article, Context context) {
        // Convenience constructor. It looks up the content store, HTTP client and AppInfo from
        // ServiceLocator using the same context, and the private constructor then checks them.
        this(article, context, ServiceLocator.getContentStore(context), ServiceLocator.getHttpClient(context), ServiceLocator.getAppInfo(context));
    }

    /**
     * Nulls throw IllegalArgumentException, checked in argument order. A service that
     * ServiceLocator couldn't supply therefore fails here with a message naming that argument.
     */
    private LocalArticleSource(Article article, Context context, ArticleRepository articlesRepository, HttpClient webClient, AppInfo webTranscoder) {
        if (article == null) {
            throw new IllegalArgumentException("Argument article can't be null.");
        } else if (context == null) {
            throw new IllegalArgumentException("Argument context can't be null.");
        } else if (articlesRepository == null) {
            throw new IllegalArgumentException("Argument articlesRepository can't be null.");
        } else if (webClient == null) {
            throw new IllegalArgumentException("Argument webClient can't be null.");
        } else if (webTranscoder == null) {
            throw new IllegalArgumentException("Argument webTranscoder can't be null.");
        } else {
            this.article = article;
            this.service = new ArticleContentLoader(context, articlesRepository, webClient, webTranscoder);
        }
    }

    @Override
    public final String getUrl() {
        return this.article.getUrl();
    }

    @Override
    public final String getTitle() {
        return this.article.getTitle();
    }

    @Override
    public final String getDomain() {
        return this.article.getDomain();
    }

    @Override
    public final Date getDate() {
        // The article's save date, so repeated calls return the same value.
        return this.article.getDateSaved();
    }

    @Override
    public final String getDetectedLanguage() {
        return this.article.getDetectedLanguage();
    }

    @Override
    public final boolean hasStoredArticle() {
        // Always true, so ListenArticleLoadTask records a read date and calls getArticle for this
        // source.
        return true;
    }

    @Override
    public final boolean isContentFetched() {
        // True only for the ContentFetched status. Any other status, including null, gives false.
        return this.article.getStatus() == ArticleStatus.ContentFetched;
    }

    /**
     * IOException and RepositoryException both propagate from the loader. When either is thrown,
     * the cache keeps its previous value because the assignment never runs.
     */
    @Override
    public final String getText() throws IOException, RepositoryException {
        // Every call loads the content again and caches it for getLoadedText. A null result is passed
        // on to the caller.
        this.content = this.service.getArticleContent(this.article);
        return this.content;
    }

    @Override
    public final String getLoadedText() {
        return this.content;
    }

    @Override
    public final void clearLoadedText() {
        // Drops the cached text. getLoadedText returns null until getText runs again.
        this.content = null;
    }

    @Override
    public final Article getArticle() {
        // Returns the instance given to the constructor, so a caller's changes to it also change
        // what this source's getters return.
        return this.article;
    }

    private final Article article;
    private final ArticleContentLoader service;
    /**
     * Null before the first getText call and after clearLoadedText.
     */
    private String content;
}
