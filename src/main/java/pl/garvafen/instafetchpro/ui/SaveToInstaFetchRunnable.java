/*
 * Saves a shared link by finding or adding the article in the content store, then asking
 * SaveToInstaFetch to save it to Instapaper and fetch its content. Which message appears depends
 * on how far these steps got, and the activity is finished on every path.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import java.io.IOException;

import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.api.InvalidCredentialsException;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.ServiceLocator;

final class SaveToInstaFetchRunnable
    implements Runnable
{
    SaveToInstaFetchRunnable(SaveToInstaFetch savetoinstafetch, Activity activity1, String s, String s1)
    {
        super();
        fetch = savetoinstafetch;
        activity = activity1;
        articleUrl = s;
        articleTitle = s1;
    }

    @Override
    public final void run()
    {
        // Stays false if the content store lookup or findOrAddArticle throws, so no success
        // message appears then.
        boolean articleSaved = false;
        try
        {
            ArticleRepository articlerepository = ServiceLocator.getContentStore(activity);
            Article article1 = SaveToInstaFetch.findOrAddArticle(articlerepository, articleUrl, articleTitle);
            // From here on the success message is shown, even if a later step fails.
            articleSaved = true;
            // The two remote steps run in order, so if saving to Instapaper throws, the content
            // fetch is skipped.
            SaveToInstaFetch.saveToInstapaper(fetch, activity, articlerepository, articleUrl, articleTitle, article1);
            SaveToInstaFetch.fetchArticleContent(fetch, activity, articlerepository, article1);
        }
        catch(RepositoryException re)
        {
            // Repository and generic errors show an internal-error message. If they occur after
            // articleSaved was set, the success message from finally follows it.
            ErrorLogger.log(activity, "Internal error while saving to InstaFetch.", re);
            MessageHelper.showMessage(activity, R.string.msg_couldnt_save_to_instafetch_internal_error);
        }
        catch(IOException io)
        {
            // IO errors are only logged, so a network failure after the local save shows just the
            // success message.
            ErrorLogger.log(activity, "IO error while saving to InstaFetch.", io);
        }
        catch(InvalidCredentialsException ice)
        {
            // With wrong Instapaper credentials the link stays saved on the device only.
        }
        catch(Exception e)
        {
            ErrorLogger.log(activity, "Internal error while saving to InstaFetch.", e);
            MessageHelper.showMessage(activity, R.string.msg_couldnt_save_to_instafetch_internal_error);
        }
        finally
        {
            // finally also runs after an exception no catch handles, so finish is always called.
            if(articleSaved)
                MessageHelper.showMessage(activity, R.string.msg_saved_to_instafetch_successfully);
            activity.finish();
        }
    }

    final SaveToInstaFetch fetch;
    final Activity activity;
    final String articleUrl;
    final String articleTitle;
}
