package pl.garvafen.instafetchpro.ui;

import java.io.IOException;
import java.util.Date;

import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.domain.Article;

/**
 * Article data as the UI sees it; only getText declares I/O and repository failures.
 */
public interface ArticleEntry {

    String getId();
    String getTitle();
    String getUrl();
    Date getDate();
    String getAuthor();
    boolean isRead();
    String getText() throws IOException, RepositoryException;
    String getSummary();
    void markRead();
    boolean isFavorite();
    Article getArticle();
}
