/*
 * Sync step that sends a local article's url to Instapaper, then writes the returned id and title
 * back to the article repository, together with the current time as the save date. Repository
 * errors are logged and wrapped. Network and credential errors are wrapped without logging. A null
 * reply from the service also ends as a SyncException.
 */
package pl.garvafen.instafetchpro.am.services.archive;

import android.content.Context;

import java.io.IOException;
import java.util.Date;

import pl.garvafen.instafetchpro.ui.R;
import pl.garvafen.instafetchpro.am.api.InstapaperArticleInfo;
import pl.garvafen.instafetchpro.am.api.InvalidCredentialsException;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommand;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommander;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.util.ErrorLogger;

public final class AddArticleToInstapaperCommand extends SyncCommand {

	private Article article;

	public AddArticleToInstapaperCommand(SyncCommander syncCommander, Article article) {
		super(syncCommander);
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		this.article = article;
	}

	@Override
	protected final void doSync() throws SyncException {

		// Add article to Instapaper.
		try {
			// Only the built-in "Getting Started" title is passed on; any other title is sent as null.
			Context ctx = getContext();
			String title = article.getTitle();
			// A null title short-circuits to null before equals is reached. The untitled resource
			// string is passed to the service as a separate argument.
			if (title == null || !ctx.getString(R.string.article_title_getting_started).equals(title)) {
				title = null;
			}
			// Get a new idAndTitle from Instapaper.
			InstapaperArticleInfo instapaperArticleInfo = getInstapaperService().addArticle(
					article.getUrl(), title, ctx.getString(R.string.article_title_untitled));
			// A null reply stops the step before any repository write, so the article's stored
			// custom id is left untouched.
			if (instapaperArticleInfo == null) {
				throw new SyncException("Couldn't save url ('"+article.getUrl()+"') to Instapaper - returned idAndTitle was null.");
			}
			// Update the article with the received data.
			// Remember to call every update method.
			ArticleRepository articlesRepository = getArticlesRepository();
			articlesRepository.setCustomId(article, instapaperArticleInfo.getId());
			articlesRepository.setTitle(article, instapaperArticleInfo.getTitle());
			// The saved date is the device clock at the moment of this call, not a value returned
			// by Instapaper.
			articlesRepository.setDateSaved(article, new Date());
		} catch (RepositoryException ex) {
			ErrorLogger.log(getContext(),
					"Error while adding article to Instapaper during sync.",
					ex);
			throw new SyncException("RepositoryException while adding to Instapaper during sync.", ex);
		} catch (IOException ex) {
			// IOException and InvalidCredentialsException are wrapped without logging, unlike the
			// repository case above.
			throw new SyncException("IOException while adding article to Instapaper during sync.", ex);
		} catch (InvalidCredentialsException ex) {
			throw new SyncException("InvalidCredentialsException while adding article to Instapaper during sync.", ex);
		}

	}

}
