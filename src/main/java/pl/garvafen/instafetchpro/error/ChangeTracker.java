package pl.garvafen.instafetchpro.error;

import java.util.concurrent.CopyOnWriteArrayList;

import pl.garvafen.instafetchpro.am.domain.ArticleListener;
import pl.garvafen.instafetchpro.am.domain.ArticleStateListener;
import pl.garvafen.instafetchpro.am.domain.SyncStateListener;

/**
 * The one hub that tells the screens about stored changes. Stores fire from their worker threads;
 * listeners move to the UI thread themselves. A listener is a SyncStateListener, an
 * ArticleListener or an ArticleStateListener and must be removed when its screen ends, or the hub
 * keeps it alive.
 */
public final class ChangeTracker {

	private static final ChangeTracker INSTANCE = new ChangeTracker();

	private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<Object>();

	private ChangeTracker() {
	}

	public static ChangeTracker getInstance() {
		return INSTANCE;
	}

	public void addListener(Object listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	/**
	 * @param folderId the folder the article was in before the change.
	 */
	public void onArticleChanged(String source, long articleId, long folderId) {
		for (Object listener : listeners) {
			if (listener instanceof SyncStateListener) {
				((SyncStateListener) listener).onArticleChanged(source, articleId, folderId);
			}
			if (listener instanceof ArticleListener) {
				((ArticleListener) listener).onArticleUpdated(source, articleId, folderId);
			}
			if (listener instanceof ArticleStateListener) {
				((ArticleStateListener) listener).onArticleProgress(source, articleId, folderId);
			}
		}
	}

	public void onFolderChanged(String source, long folderId) {
		for (Object listener : listeners) {
			if (listener instanceof SyncStateListener) {
				((SyncStateListener) listener).onFolderChanged(source, folderId);
			}
			if (listener instanceof ArticleListener) {
				((ArticleListener) listener).onArticleRemoved(source, folderId);
			}
			if (listener instanceof ArticleStateListener) {
				((ArticleStateListener) listener).onArticleLoaded(source, folderId);
			}
		}
	}
}
