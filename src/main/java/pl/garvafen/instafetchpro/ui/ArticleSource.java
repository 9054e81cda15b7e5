/*
 * Read view of one article for the viewer and other screens. ArticleLoadListener checks
 * hasStoredArticle before it calls getArticle to restore the saved position.
 */
package pl.garvafen.instafetchpro.ui;

import java.io.IOException;
import java.util.Date;

import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.domain.Article;

/**
 * Article data as the UI sees it; only getText declares I/O and repository failures.
 */
public interface ArticleSource {

    String getUrl();
    String getTitle();
    String getDomain();
    Date getDate();
    String getDetectedLanguage();
    boolean isContentFetched();
    String getText() throws IOException, RepositoryException;
    String getLoadedText();
    void clearLoadedText();
    boolean hasStoredArticle();
    Article getArticle();
}
