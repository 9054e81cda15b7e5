package pl.garvafen.instafetchpro.ui;

import android.app.ProgressDialog;

import java.util.Date;
import java.util.Iterator;

import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import pl.garvafen.util.DateUtils;

final class UpgradeArticlesTask implements Runnable
{
    final WelcomeScreen screen;
    final WelcomeScreen welcomeScreen;
    final ProgressDialog progressDialog;
    
    UpgradeArticlesTask(final WelcomeScreen screen, final WelcomeScreen welcomeScreen, final ProgressDialog progressDialog)
    {
        this.screen = screen;
        this.welcomeScreen = welcomeScreen;
        this.progressDialog = progressDialog;
    }
    
    public final void run()
    {
        try
        {
            // Cutoff date built with the deprecated constructor, which takes years since 1900 and
            // zero-based months.
            final Date date = new Date(111, 0, 16);
            final ArticleRepository contentStore = ServiceLocator.getContentStore(this.welcomeScreen);
            final Iterator<?> iterator = ((Iterable<?>)contentStore.getAllArticles(false)).iterator();
            while (iterator.hasNext())
            {
                final Article article = (Article)iterator.next();
                final Date dateSaved = article.getDateSaved();
                // Skips articles with no save date, articles whose content is not fetched, and
                // those DateUtils.compare ranks after the cutoff.
                if (dateSaved == null || article.getStatus() != ArticleStatus.ContentFetched || DateUtils.compare(dateSaved, date) > 0)
                {
                    continue;
                }
                try
                {
                    final WelcomeScreen welcomeScreen = this.welcomeScreen;
                    final String articleContent = contentStore.getArticleContent(article.getId());
                    // Empty content has nothing to rewrite, and the marker meta tag means the
                    // article was already upgraded, which makes reruns harmless.
                    if (articleContent == null || articleContent.length() == 0 || articleContent.contains("content=\"NReadability 1.3.9.0\""))
                    {
                        continue;
                    }
                    // Each replaceFirst takes a regex and changes only the first match, leaving
                    // the text as it is when there is none. Sizes become em on a 16 px base: 12px
                    // gives .75em, 18px gives 1.125em and 28px gives 1.75em. A body rule of 100%
                    // is added after the Document comment.
                    contentStore.setContent(article, articleContent.replaceFirst("<head>", "<head><meta name=\"Generator\" content=\"NReadability 1.3.9.0\" />").replaceFirst("/\\* Document \\*/", "/* Document */\r\nbody {font-size: 100%;}").replaceFirst("\\.size-x-small \\{font-size:12px;\\}", ".size-x-small {font-size:.75em;}").replaceFirst("\\.size-small \\{font-size:15px;\\}", ".size-small {font-size:.938em;}").replaceFirst("\\.size-medium \\{font-size:18px;\\}", ".size-medium {font-size:1.125em;}").replaceFirst("\\.size-large \\{font-size:22px;\\}", ".size-large {font-size:1.375em;}").replaceFirst("\\.size-x-large \\{font-size:28px;\\}", ".size-x-large {font-size:1.75em;}"));
                }
                catch (RepositoryException ex2)
                {
                    ErrorLogger.log(this.welcomeScreen, "Repository exception while trying to upgrade article to NReadability 1.3.9", ex2);
                }
                catch (Exception ex3)
                {
                    ErrorLogger.log(this.welcomeScreen, "Exception while trying to upgrade article to NReadability 1.3.9", ex3);
                }
            }
        }
        catch (RepositoryException ex)
        {
            ErrorLogger.log(this.welcomeScreen, "Repository exception while upgrading articles to NReadability 1.3.9.", ex);
        }
        catch (Exception ex4)
        {
            ErrorLogger.log(this.welcomeScreen, "Exception while upgrading articles to NReadability 1.3.9.", ex4);
        }
        finally
        {
            try
            {
                // The flag is set even when the upgrade failed or stopped early.
                this.welcomeScreen.setUpgradeFlag();
            }
            catch (Exception ex5)
            {
                ErrorLogger.log(this.welcomeScreen, "Exception while setting upgrade to NReadability 1.3.9 flag.", ex5);
            }
            finally
            {
                // Nested finally, so the dialog is dismissed even if setting the flag throws.
                this.progressDialog.dismiss();
            }
        }
    }
}
