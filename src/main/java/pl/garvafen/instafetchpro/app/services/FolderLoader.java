/*
 * Holds the login inputs and listeners for loading the folder list and submits a FolderLoadTask on
 * start. The task reads these package-visible fields directly and calls notifyFailure when the
 * load fails.
 */
package pl.garvafen.instafetchpro.app.services;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.garvafen.instafetchpro.am.api.InstapaperService;
import pl.garvafen.instafetchpro.util.ThreadPool;

final class FolderLoader {
	private ThreadPool threadPool;
	InstapaperService instapaperService;
	Context context;
	String username;
	String password;
	/**
	 * Raw list of FoldersLoaderListener read by the task when the pool runs it; listeners added
	 * after start may miss onFoldersStarted.
	 */
	List listeners;
	
	/**
	 * password is not checked and may be null or empty; every other argument must be present.
	 */
	public FolderLoader(Context context, InstapaperService instapaperService, ThreadPool threadPool,
			String instapaperUserName, String password) {
		if (null == context)
			throw new IllegalArgumentException("Argument context can't be null.");
		if (null == instapaperService)
			throw new IllegalArgumentException("Argument instapaperService can't be null.");
		if (null == threadPool)
			throw new IllegalArgumentException("Argument threadPool can't be null.");
		if (null == instapaperUserName || instapaperUserName.length() == 0)
			throw new IllegalArgumentException("Argument instapaperUserName can't be null nor empty.");

		this.context = context;
		this.instapaperService = instapaperService;
		this.threadPool = threadPool;
		this.username = instapaperUserName;
		this.password = password;

		listeners = new ArrayList();
	}

	public final void addListener(FoldersLoaderListener foldersLoadListener) {
		if (null == foldersLoadListener)
			throw new IllegalArgumentException("Argument foldersLoaderListener can't be null.");

		// Duplicates are kept, so a listener added twice hears each event twice.
		listeners.add(foldersLoadListener);
	}

	public final void start() {
		// Each call submits a fresh task, so calling start twice runs two loads.
		threadPool.execute(new FolderLoadTask(this, this));
	}

	void notifyFailure(FolderLoadError errorType) {
		Iterator foldersLoadListenersEnum = listeners.iterator();
		while (foldersLoadListenersEnum.hasNext()) {
			FoldersLoaderListener l = (FoldersLoaderListener) foldersLoadListenersEnum.next();
			l.onFoldersFailed(errorType);
		}
	}
}
