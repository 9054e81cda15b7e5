/*
 * Holds the collaborators shared by a batch of sync commands: the Android context, the Instapaper
 * service, the billing helper, the folder repository and the article repository. The constructor
 * rejects null for any of them, and no setters exist, so each getter returns the object given at
 * construction for the commander's whole life.
 */
package pl.garvafen.instafetchpro.am.services.sync;

import android.content.Context;

import pl.garvafen.instafetchpro.am.api.BillingHelper;
import pl.garvafen.instafetchpro.am.api.InstapaperService;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.FolderRepository;

public abstract class SyncCommander {

	private Context context;
	private InstapaperService instapaperService;
	private BillingHelper metareadsService;
	private FolderRepository foldersRepository;
	private ArticleRepository articlesRepository;

	public SyncCommander(Context context,
			InstapaperService instapaperService, BillingHelper metareadsService,
			FolderRepository foldersRepository, ArticleRepository articlesRepository) {
		// The checks run in parameter order, so when several arguments are null the message names
		// the first one.
		if (context == null) {
			throw new IllegalArgumentException("Argument context can't be null.");
		}
		if (instapaperService == null) {
			throw new IllegalArgumentException("Argument instapaperService can't be null.");
		}
		if (metareadsService == null) {
			throw new IllegalArgumentException("Argument metareadsService can't be null.");
		}
		if (foldersRepository == null) {
			throw new IllegalArgumentException("Argument foldersRepository can't be null.");
		}
		if (articlesRepository == null) {
			throw new IllegalArgumentException("Argument articlesRepository can't be null.");
		}
		this.context = context;
		this.instapaperService = instapaperService;
		this.metareadsService = metareadsService;
		this.foldersRepository = foldersRepository;
		this.articlesRepository = articlesRepository;
	}

	/**
	 * The getters are final, so subclasses such as FolderSyncCommander cannot replace the shared
	 * objects handed to commands.
	 */
	public final Context getContext() {
		return context;
	}

	public final InstapaperService getInstapaperService() {
		return instapaperService;
	}

	public final BillingHelper getMetareadsService() {
		return metareadsService;
	}

	public final FolderRepository getFoldersRepository() {
		return foldersRepository;
	}

	public final ArticleRepository getArticlesRepository() {
		return articlesRepository;
	}

}
