/*
 * Builds, without running them, the ordered sync commands that reconcile one local folder with the
 * network article list, and fills a caller-supplied list with the articles the folder keeps.
 * buildCommands first indexes local articles by custom id. It then walks the network list to add
 * new articles and restore local ones the server still holds. Finally it walks the local folder to
 * push pending deletions, archivals and moves, upload articles that have no Instapaper id, and
 * drop local ones the server no longer lists. Each command keeps this commander and shares its
 * context, services and repositories.
 */
package pl.garvafen.instafetchpro.am.services.archive;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import pl.garvafen.instafetchpro.am.api.BillingHelper;
import pl.garvafen.instafetchpro.am.api.InstapaperService;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleList;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.FolderRepository;
import pl.garvafen.instafetchpro.am.services.sync.SyncCommander;

public final class FolderSyncCommander extends SyncCommander {

	/**
	 * The folder being synced. New network articles are stored under it, and the last pass acts
	 * only on local articles that are in it or marked for moving to it.
	 */
	private long folderId;

	public FolderSyncCommander(Context context,
			InstapaperService instapaperService, BillingHelper metareadsService,
			FolderRepository foldersRepository, ArticleRepository articlesRepository,
			long folderId) {
		super(context, instapaperService, metareadsService, foldersRepository, articlesRepository);

		if (folderId < 0) {
			throw new IllegalArgumentException("Argument folderId must be non-negative.");
		}
		this.folderId = folderId;
	}

	/**
	 * Returns the commands in run order. For one article, the Instapaper step comes before its
	 * repository step, and an upload comes before the archive or move step, which reads the
	 * article's custom id only when it runs. The lists are raw, so every element of dbArticles and
	 * netArticles must be an Article or the cast throws ClassCastException.
	 */
	public final List buildCommands(ArticleList dbArticles, List netArticles, List outputArticlesList) {
		if (dbArticles == null) {
			throw new IllegalArgumentException("Argument dbArticles can't be null.");
		}
		if (netArticles == null) {
			throw new IllegalArgumentException("Argument netArticles can't be null.");
		}
		if (outputArticlesList == null) {
			throw new IllegalArgumentException("Argument outputArticlesList can't be null.");
		}

		List syncCmds = new ArrayList();
		Set netArticlesCustomIdSet = new HashSet();
		Set outputArticlesCustomIdSet = new HashSet();
		Hashtable dbArticlesCustomIdToIdMap = new Hashtable();
		Set gettingStartedArticlesInDbSet = new HashSet();

		// Map custom ids of DB articles to their ids and collect the built-in "Getting Started" links.

		for (Object o : dbArticles) {
			Article a = (Article)o;
			String customId = a.getCustomId();
			if (customId != null && customId.length() > 0) {
				dbArticlesCustomIdToIdMap.put(customId, a.getId());
			} else {
				// The url is the only way to identify the built-in "Getting Started"
				// links created in the beginning.
				String url = a.getUrl();
				if (url.startsWith("http://www.instafetch.com/getting_started")) {
					gettingStartedArticlesInDbSet.add(url);
				}
			}
		}

		// Iterate through network articles and add them to the database.

		for (Object o : netArticles) {
			Article a = (Article)o;
			String customId = a.getCustomId();
			// Hashtable rejects null keys, so each network article needs a non-null custom id or
			// the get below throws NullPointerException.
			netArticlesCustomIdSet.add(customId);

			long docId = -1;
			Object tmpId = dbArticlesCustomIdToIdMap.get(customId);
			if (tmpId != null) {
				docId = (Long)tmpId;
			}

			// Example: a network article whose custom id matches no local article gets an
			// AddArticleCommand under folderId and joins the output. The exception is a Getting
			// Started link whose url is already stored locally without a custom id.
			if (docId == -1) {
				// Skip "Getting Started" articles whose url is already in the DB.
				String url = a.getUrl();
				if (!url.startsWith("http://www.instafetch.com/getting_started") || !gettingStartedArticlesInDbSet.contains(url)) {
					syncCmds.add(new AddArticleCommand(this, a, folderId));
					outputArticlesList.add(a);
					outputArticlesCustomIdSet.add(customId);
				}
			} else {
				Article cacheArticle = dbArticles.getById(docId);
				boolean isArchived = cacheArticle.isArchived();
				boolean isDeleted = cacheArticle.getIsDeleted();
				// The network list places this article here, so a local copy in another folder is
				// moved here unless a move is already pending; a moving target of zero means no
				// move is pending.
				if (cacheArticle.getFolderId() != folderId
					&& cacheArticle.getFolderArticleIsMarkedForMovingTo() == 0) {
					syncCmds.add(new MoveArticleToFolderCommand(this, cacheArticle, folderId));
				}
				// An article that is archived or deleted locally but still listed is restored and
				// shown, except that in folder 3 it stays archived.
				if (isArchived || isDeleted) {
					if (isArchived && folderId != 3L) {
						syncCmds.add(new UnarchiveArticle(this, cacheArticle, folderId));
					}
					if (isDeleted) {
						syncCmds.add(new UndeleteArticle(this, cacheArticle, folderId));
					}
					outputArticlesList.add(cacheArticle);
					outputArticlesCustomIdSet.add(customId);
					continue;
				}
				boolean isMarkedForArchival = cacheArticle.getIsMarkedForArchival();
				boolean isMarkedForDeletion = cacheArticle.getIsMarkedForDeletion();
				long movingToFolderId = cacheArticle.getFolderArticleIsMarkedForMovingTo();
				// Articles with a pending deletion or archival are left out of the output, except
				// in folder 3. Articles waiting to move elsewhere are also left out. The last pass
				// adds their commands.
				if ((!isMarkedForDeletion && !isMarkedForArchival) || folderId == 3L) {
					if (movingToFolderId == 0 || movingToFolderId == folderId) {
						outputArticlesList.add(cacheArticle);
						outputArticlesCustomIdSet.add(customId);
					}
				}
			}
		}

		// Handle articles marked for moving to current folder and articles having current folder's id set.

		for (Object o : dbArticles) {
			Article cacheArticle = (Article)o;
			long movingToFolderId = cacheArticle.getFolderArticleIsMarkedForMovingTo();
			// Only articles stored in this folder or marked for moving to it go on; all others are
			// left to another folder's sync.
			if (cacheArticle.getFolderId() != folderId
				&& (movingToFolderId == 0 || movingToFolderId != folderId)) {
				continue;
			}
			String customId = cacheArticle.getCustomId();
			boolean isArchived = cacheArticle.isArchived();
			boolean isDeleted = cacheArticle.getIsDeleted();
			boolean isMarkedForArchival = cacheArticle.getIsMarkedForArchival();
			boolean isMarkedForDeletion = cacheArticle.getIsMarkedForDeletion();
			if (customId != null && customId.length() != 0) {
				// The server still lists this article, so pending local changes go to Instapaper
				// first and are then applied locally.
				if (netArticlesCustomIdSet.contains(customId)) {
					if (isMarkedForDeletion) {
						// Remove from network and DB.
						syncCmds.add(new DeleteArticleFromInstapaperCommand(this, cacheArticle));
						syncCmds.add(new DeleteArticleCommand(this, cacheArticle));
					} else if (isMarkedForArchival) {
						// Archive in network and DB.
						syncCmds.add(new ArchiveArticleInInstapaperCommand(this, cacheArticle));
						syncCmds.add(new ArchiveArticleCommand(this, cacheArticle));
						if (folderId == 3L) {
							outputArticlesList.add(cacheArticle);
							outputArticlesCustomIdSet.add(customId);
						}
					} else if (movingToFolderId > 0) {
						// Move in network and DB.
						syncCmds.add(new MoveArticleToFolderInInstapaperCommand(this, cacheArticle, movingToFolderId));
						syncCmds.add(new MoveArticleToFolderCommand(this, cacheArticle, movingToFolderId));
						if (movingToFolderId == folderId && !outputArticlesCustomIdSet.contains(customId)) {
							outputArticlesList.add(cacheArticle);
							outputArticlesCustomIdSet.add(customId);
						}
					} else {
						// Okay.
						if (isMarkedForDeletion || isDeleted || ((isMarkedForArchival || isArchived) && folderId != 3L)) {
							continue;
						}
						if (!outputArticlesCustomIdSet.contains(customId)) {
							outputArticlesList.add(cacheArticle);
							outputArticlesCustomIdSet.add(customId);
						}
					}
				} else {
					// The server no longer lists this article in this folder. Pending changes are
					// applied locally only, except a move into this folder, which is still sent to
					// Instapaper.
					if (isMarkedForDeletion) {
						// Remove from DB.
						syncCmds.add(new DeleteArticleCommand(this, cacheArticle));
					} else if (isMarkedForArchival) {
						// Archive in DB.
						syncCmds.add(new ArchiveArticleCommand(this, cacheArticle));
					} else if (movingToFolderId > 0) {
						// Move in network and DB.
						if (movingToFolderId == folderId) {
							syncCmds.add(new MoveArticleToFolderInInstapaperCommand(this, cacheArticle, movingToFolderId));
							syncCmds.add(new MoveArticleToFolderCommand(this, cacheArticle, movingToFolderId));
							if (!outputArticlesCustomIdSet.contains(customId)) {
								outputArticlesList.add(cacheArticle);
								outputArticlesCustomIdSet.add(customId);
							}
						}
					} else {
						// Okay, remove from DB.
						if ((folderId == 3L || !isArchived) && !isDeleted) {
							syncCmds.add(new DeleteArticleCommand(this, cacheArticle));
						}
					}
				}
			} else {
				// An article without an Instapaper id needs AddArticleToInstapaperCommand before
				// any remote step, and such articles never enter the custom id set.
				if ((!isMarkedForArchival && !isMarkedForDeletion)
						&& movingToFolderId == 0) {

					// Add to network.
					if (!isArchived && !isDeleted) {
						syncCmds.add(new AddArticleToInstapaperCommand(this, cacheArticle));
						outputArticlesList.add(cacheArticle);
					}

				} else if (isMarkedForDeletion && !isDeleted) {

					// Remove in DB.
					syncCmds.add(new DeleteArticleCommand(this, cacheArticle));

				} else if (isMarkedForArchival && !isArchived) {

					// Add to network, archive in network and DB.
					syncCmds.add(new AddArticleToInstapaperCommand(this, cacheArticle));
					syncCmds.add(new ArchiveArticleInInstapaperCommand(this, cacheArticle));
					syncCmds.add(new ArchiveArticleCommand(this, cacheArticle));
					if (folderId == 3L) {
						outputArticlesList.add(cacheArticle);
					}

				} else if (movingToFolderId > 0) {
					// Add to network, move in network and DB.
					syncCmds.add(new AddArticleToInstapaperCommand(this, cacheArticle));
					syncCmds.add(new MoveArticleToFolderInInstapaperCommand(this, cacheArticle, movingToFolderId));
					syncCmds.add(new MoveArticleToFolderCommand(this, cacheArticle, movingToFolderId));
					if (movingToFolderId == folderId) {
						outputArticlesList.add(cacheArticle);
					}
				} else if (isArchived && !isDeleted) {
					// Add to network, archive in network.
					syncCmds.add(new AddArticleToInstapaperCommand(this, cacheArticle));
					syncCmds.add(new ArchiveArticleInInstapaperCommand(this, cacheArticle));
				}
			}
		}

		return syncCmds;
	}

}
