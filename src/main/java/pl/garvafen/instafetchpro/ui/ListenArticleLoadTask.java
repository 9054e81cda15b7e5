/*
 * Loads the article through the owner's articleSource and fills in its title, domain and date. For
 * stored articles it also records the read date, then moves on to ListenArticle.checkTtsData. Each
 * failure ends with a toast naming the cause and finishActivity. IO errors report no network, and
 * repository errors report an internal error. A null text reports an internal error too, except
 * under Wi-Fi-only mode without Wi-Fi, which gets the Wi-Fi message.
 */
package pl.garvafen.instafetchpro.ui;

import java.io.IOException;
import java.util.Date;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.NetworkUtils;

/**
 * Loads the article text for ListenArticle. It then either starts listening or shows an error and
 * finishes the activity.
 */
final class ListenArticleLoadTask implements Runnable {
    /**
     * owner supplies articleSource and articleRepository; context is used for progress,
     * preferences, toasts and finishing.
     */
    ListenArticleLoadTask(ListenArticle owner, ListenArticle context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // getText may reach the network or the repository, which is why IOException and
            // RepositoryException are handled below.
            String text = this.owner.articleSource.getText();
            // The header fields are set whether or not the text loads.
            ListenArticle.showArticleDetails(this.owner, this.owner.articleSource.getTitle(), this.owner.articleSource.getDomain(), this.owner.articleSource.getDate());
            if (text != null) {
                // Only sessions reporting favorite get a read date. LikedArticleSource returns
                // false here and throws from getArticle.
                if (this.owner.articleSource.hasStoredArticle()) {
                    Article article = this.owner.articleSource.getArticle();
                    this.owner.articleRepository.setDateLastRead(article, new Date());
                }

                // Called only after a non-null text and, for stored articles, a successful
                // read-date update.
                ListenArticle.checkTtsData(this.owner);
            } else {
                // A null text means loading failed without an exception.
                ActivityUtils.setProgressVisible(this.context, false);
                // Wi-Fi-only mode without Wi-Fi gets its own message instead of the generic
                // internal error.
                if (Preferences.isWifiOnlyModeEnabled(this.context) && !NetworkUtils.isWifiConnected(this.context)) {
                    MessageHelper.showMessage(this.context, R.string.msg_cant_do_because_wifi_only_mode_is_enabled_and_wifi_is_not_available);
                } else {
                    MessageHelper.showMessage(this.context, R.string.msg_couldnt_load_article_internal_error);
                }

                ActivityUtils.finishActivity(this.context);
            }
        } catch (IOException e) {
            ErrorLogger.log(this.context, "IO error while handling intent in ListenArticle activity.", e);
            MessageHelper.showMessage(this.context, R.string.msg_couldnt_load_article_no_network);
            ActivityUtils.finishActivity(this.context);
        } catch (RepositoryException e) {
            ErrorLogger.log(this.context, "Repository error while handling intent in ListenArticle activity.", e);
            MessageHelper.showMessage(this.context, R.string.msg_couldnt_load_article_internal_error);
            ActivityUtils.finishActivity(this.context);
        }

    }

    private final ListenArticle context;
    private final ListenArticle owner;
}
