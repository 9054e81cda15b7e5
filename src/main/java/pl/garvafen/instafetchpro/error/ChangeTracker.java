/*
 * Singleton that passes article and folder change events to every registered SyncStateListener. It
 * calls them in registration order, on the thread that fired the event.
 */
package pl.garvafen.instafetchpro.error;

import java.util.concurrent.CopyOnWriteArrayList;

import pl.garvafen.instafetchpro.am.domain.SyncStateListener;

/**
 * The one hub that tells the screens about stored changes. Stores fire from their worker threads;
 * listeners move to the UI thread themselves. A listener must be removed when its screen ends, or
 * the hub keeps it alive.
 */
public final class ChangeTracker {

	private static final ChangeTracker INSTANCE = new ChangeTracker();

	/**
	 * Copy-on-write: each loop walks a snapshot, so a listener may add or remove listeners during
	 * a callback without a ConcurrentModificationException. Such changes apply from the next
	 * event.
	 */
	private final CopyOnWriteArrayList<SyncStateListener> listeners = new CopyOnWriteArrayList<SyncStateListener>();

	private ChangeTracker() {
	}

	public static ChangeTracker getInstance() {
		return INSTANCE;
	}

	public void addListener(SyncStateListener listener) {
		// addIfAbsent stops a listener from being registered twice, so it gets each event only
		// once.
		listeners.addIfAbsent(listener);
	}

	public void removeListener(SyncStateListener listener) {
		listeners.remove(listener);
	}

	/**
	 * @param folderId the folder the article was in before the change.
	 */
	public void onArticleChanged(String source, long articleId, long folderId) {
		for (SyncStateListener listener : listeners) {
			listener.onArticleChanged(source, articleId, folderId);
		}
	}

	public void onFolderChanged(String source, long folderId) {
		for (SyncStateListener listener : listeners) {
			listener.onFolderChanged(source, folderId);
		}
	}
}
