/*
 * Holds the inputs for loading one folder's articles plus the listeners to notify, and submits an
 * ArticleLoadTask on start. The task reads these package-visible fields directly and calls
 * notifyFailure when a load fails, so this class keeps both the inputs and the failure fan-out.
 */
package pl.garvafen.instafetchpro.app.services;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.garvafen.instafetchpro.am.api.InstapaperService;
import pl.garvafen.instafetchpro.util.ThreadPool;

final class ArticleLoader {
	final String folderCustomId;
	final long folderId;
	final String folderName;
	private final ThreadPool threadPool;

	final String instapaperUserName;
	final String password;
	final InstapaperService instapaperService;
	final Context context;

	/**
	 * Raw list of ArticleLoaderListener read by the task when the pool runs it; listeners added
	 * after start may miss earlier callbacks.
	 */
	final List listeners;

	/**
	 * password is the only string left unchecked and may be null or empty; a folderId of 0 is
	 * accepted.
	 */
	public ArticleLoader(long folderId, String folderCustomId, String folderName, Context context, InstapaperService instapaperService,
			ThreadPool threadPool, String instapaperUserName, String password) {
		if (folderId < 0)
			throw new IllegalArgumentException("Argument folderId must be non-negative.");
		if (null == folderCustomId || folderCustomId.length() == 0)
			throw new IllegalArgumentException("Argument folderCustomId can't be null nor empty.");
		if (null == folderName || folderName.length() == 0)
			throw new IllegalArgumentException("Argument folderName can't be null nor empty.");
		if (null == context)
			throw new IllegalArgumentException("Argument context can't be null.");
		if (null == instapaperService)
			throw new IllegalArgumentException("Argument instapaperService can't be null.");
		if (null == threadPool)
			throw new IllegalArgumentException("Argument threadPool can't be null.");
		if (null == instapaperUserName || instapaperUserName.length() == 0)
			throw new IllegalArgumentException("Argument instapaperUserName can't be null nor empty.");

		this.folderId = folderId;
		this.folderCustomId = folderCustomId;
		this.folderName = folderName;
		this.context = context;
		this.instapaperService = instapaperService;
		this.threadPool = threadPool;
		this.instapaperUserName = instapaperUserName;
		this.password = password;

		listeners = new ArrayList();
	}

	/**
	 * Duplicates are kept, so a listener added twice hears each event twice.
	 */
	public final void addListener(ArticleLoaderListener articleLoaderListener) {
		if (null == articleLoaderListener)
			throw new IllegalArgumentException("Argument articleLoaderListener can't be null.");

		listeners.add(articleLoaderListener);
	}

	public final void start() {
		// Each call submits a fresh task, so calling start twice runs two loads.
		threadPool.execute(new ArticleLoadTask(this, this));
	}

	/**
	 * Calls onLoadFailed with this loader's folderId on each listener in the order added.
	 */
	void notifyFailure(ArticleLoadError errorType) {
		Iterator listenersIt = listeners.iterator();
		while (listenersIt.hasNext()) {
			ArticleLoaderListener listener = (ArticleLoaderListener) listenersIt.next();
			listener.onLoadFailed(folderId, errorType);
		}
	}
}
