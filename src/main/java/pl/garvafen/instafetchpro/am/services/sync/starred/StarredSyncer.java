package pl.garvafen.instafetchpro.am.services.sync.starred;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pl.garvafen.instafetchpro.am.api.BillingHelper;
import pl.garvafen.instafetchpro.am.api.InstapaperService;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.FolderRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.services.sync.SyncException;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommander;
import pl.garvafen.instafetchpro.am.services.archive.AddArticleToInstapaperCommand;
import pl.garvafen.instafetchpro.am.services.archive.UpdateArticleCommand;
import pl.garvafen.instafetchpro.util.ErrorLogger;

/**
 * Produces sync commands to reflect changes in starred status of the user's articles.
 * 
 */
public final class StarredSyncer extends SyncCommander {

	/**
	 * Creates a commander.
	 * 
	 * @param context context in which the service and the commander are created
	 * @param instapaperService service to use for web actions
	 * @param billingHelper billing helper
	 * @param folderRepository repository to use for folder modifications
	 * @param articleRepository repository to use for article modifications
	 */
	public StarredSyncer(Context context, InstapaperService instapaperService, BillingHelper billingHelper,
			FolderRepository folderRepository, ArticleRepository articleRepository) {
		super(context, instapaperService, billingHelper, folderRepository, articleRepository);
	}

	/**
	 * Returns a list of sync commands that will reflect state of starred articles on the net in the
	 * local repository.
	 * 
	 * @param dbArticles starred articles currently in the db.
	 * @param netArticles starred articles currently in the api.
	 * @param output list where all the resulting articles from sync shall be added to.
	 * @return the list of sync commands
	 */
	public final List planCommands(List dbArticles, List netArticles, List output)
			throws SyncException {
		// Articles are matched on custom id. Local starred articles are handled first, then net
		// starred articles missing from that list. The branch order below means being marked for
		// starring wins over being marked for unstarring, and both win over the plain starred
		// state.
		if (dbArticles == null) {
			throw new IllegalArgumentException("Argument dbArticles can't be null.");
		}
		if (netArticles == null) {
			throw new IllegalArgumentException("Argument netArticles can't be null.");
		}
		if (output == null) {
			throw new IllegalArgumentException("Argument outputArticlesList can't be null.");
		}

		try {
			List commands = new ArrayList();
			Map dbArticlesMap = new HashMap();
			Map netArticlesMap = new HashMap();

			for (Iterator iter = dbArticles.iterator(); iter.hasNext();) {
				Article article = (Article) iter.next();
				String customId = article.getCustomId();
				if (customId != null && customId.length() != 0) {
					// Local articles without a custom id are left out of the map; they are queued
					// below for adding to Instapaper instead.
					dbArticlesMap.put(customId, article);
				}
			}

			for (Iterator iter = netArticles.iterator(); iter.hasNext();) {
				Article article = (Article) iter.next();
				// Net ids are stored unchecked; if two net articles share a custom id, the later
				// one replaces the earlier.
				netArticlesMap.put(article.getCustomId(), article);
			}

			for (Iterator iter = dbArticles.iterator(); iter.hasNext();) {
				Article article = (Article) iter.next();
				String customId = article.getCustomId();
				Article networkArticle = null;

				if (customId != null && customId.length() > 0) {
					networkArticle = (Article) netArticlesMap.get(customId);
				} else {
					// With no custom id, networkArticle stays null, so if the article is marked
					// for starring, the web star and like are queued too.
					commands.add(new AddArticleToInstapaperCommand(this, article));
				}

				if (article.getIsMarkedForStarring()) {
					// We move an article to starred.
					commands.add(new StarArticle(this, article));

					// The web star and the like are queued only when the net list doesn't already
					// show the article as starred.
					if (networkArticle == null) {
						// We star an article in the API.
						commands.add(new StarInInstapaper(this, article));
						
						// And like it in Metareads.
						commands.add(new LikeArticle(this, article));
					}

					// Update article details.
					commands.add(new UpdateArticleCommand(this, article.getId(), article));
					output.add(article);
				} else if (article.getIsMarkedForUnstarring()) {
					// We move an article to unstarred.
					commands.add(new UnstarArticle(this, article));

					// Unstarring is sent to the API only when the net still lists the article as
					// starred, and such articles never go to the output.
					if (networkArticle != null) {
						// We unstar an article in the API.
						commands.add(new UnstarInInstapaper(this, article));
					}
				} else if (article.getIsStarred()) {
					// Starred locally but absent from the net starred list, the article is
					// unstarred in the repository and left out of the output.
					if (networkArticle == null) {
						// Probably already unstarred in the API. Unstar in the repository.
						commands.add(new UnstarArticle(this, article));
					} else {
						// Just update article details.
						commands.add(new UpdateArticleCommand(this, article.getId(), networkArticle));
						// Details are updated from the net article, but the output gets the local
						// one.
						output.add(article);
					}
				}
			}

			ArticleRepository articlesRepository = getArticlesRepository();

			// Star all articles in the repository that are just
			// starred in the API and update their details.
			for (Iterator iter = netArticles.iterator(); iter.hasNext();) {
				Article article = (Article) iter.next();
				String customId = article.getCustomId();
				Article dbArticle = (Article) dbArticlesMap.get(customId);
				// A net article not in the local starred list is looked up in the whole
				// repository; an id of -1 means it isn't stored locally, and no command is queued
				// for it.
				if (dbArticle == null) {
					long id = articlesRepository.getArticleIdByCustomId(customId);
					if (id != -1) {
						dbArticle = articlesRepository.getArticle(id);
						commands.add(new StarArticle(this, dbArticle));
						// Details come from the net article, and the output gets the net article
						// rather than the stored one.
						commands.add(new UpdateArticleCommand(this, dbArticle.getId(), article));
						commands.add(new LikeArticle(this, dbArticle));
						output.add(article);
					}
				}
			}

			return commands;
		} catch (RepositoryException e) {
			// A repository failure aborts planning with SyncException, and no partial
			// command list is returned.
			ErrorLogger.log(getContext(), "Error while getting starred sync commands.", e);
			throw new SyncException("Repository exception has occurred.", e);
		}
	}
}
