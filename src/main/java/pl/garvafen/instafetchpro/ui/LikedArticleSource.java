/*
 * Presents an article a friend liked through the ArticleSource interface. Title, URL, domain and
 * language are read from the wrapped article, and the text is downloaded on demand. getText fills
 * an in-memory copy that getLoadedText returns until clearLoadedText drops it, and it also copies
 * the detected language back onto the article. With no saved copy behind it, this source reports
 * no stored article and has no date of its own.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Context;

import java.io.IOException;
import java.util.Date;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleLikedByFriend;
import pl.garvafen.instafetchpro.app.services.ArticleFetcher;
import pl.garvafen.instafetchpro.app.services.FetchContentResult;
import pl.garvafen.transcoding.AppInfo;
import pl.garvafen.http.HttpClient;

/**
 * ArticleSource for an article liked by a friend. Its content is fetched by URL through
 * ArticleFetcher on every getText call.
 */
final class LikedArticleSource implements ArticleSource {
    /**
     * Arguments are checked in order, and the first null throws IllegalArgumentException. The
     * fetcher is built once here and reused by every getText call.
     */
    public LikedArticleSource(ArticleLikedByFriend article, Context context, HttpClient webClient, AppInfo webTranscoder) {
        if (article == null) {
            throw new IllegalArgumentException("Argument articleLikedByFriend can't be null.");
        } else if (context == null) {
            throw new IllegalArgumentException("Argument context can't be null.");
        } else if (webClient == null) {
            throw new IllegalArgumentException("Argument webClient can't be null.");
        } else if (webTranscoder == null) {
            throw new IllegalArgumentException("Argument webTranscoder can't be null.");
        } else {
            this.article = article;
            this.service = new ArticleFetcher(context, webClient, webTranscoder);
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
        // A liked article has no saved date, so the current time is returned. Two calls can give
        // different values.
        return new Date();
    }

    @Override
    public final String getDetectedLanguage() {
        return this.article.getDetectedLanguage();
    }

    @Override
    public final boolean hasStoredArticle() {
        // Always false, which keeps ListenArticleLoadTask from calling getArticle on this source.
        return false;
    }

    @Override
    public final boolean isContentFetched() {
        // Always false, whatever getText has cached.
        return false;
    }

    @Override
    public final String getText() throws IOException {
        // Each call downloads again, even when text is already cached. An IOException propagates
        // and leaves both the cached text and the article's language as they were.
        FetchContentResult result = this.service.fetchArticle(this.article.getUrl());
        if (result != null) {
            this.content = result.getContent();
            // The detected language is copied onto the article, where getDetectedLanguage reads it.
            String language = result.getDetectedLanguage();
            this.article.setDetectedLanguage(language);
        } else {
            // A null result clears the cache and the language, so getLoadedText can't return text
            // left over from an earlier call.
            this.content = null;
            this.article.setDetectedLanguage(null);
        }

        return this.content;
    }

    @Override
    public final String getLoadedText() {
        return this.content;
    }

    @Override
    public final void clearLoadedText() {
        this.content = null;
    }

    @Override
    public final Article getArticle() {
        // Always throws. Callers check hasStoredArticle before calling this.
        throw new UnsupportedOperationException();
    }

    private final ArticleLikedByFriend article;
    private final ArticleFetcher service;
    /**
     * Null until getText gets a result, and again after clearLoadedText or a null fetch.
     */
    private String content;
}
