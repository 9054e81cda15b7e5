package pl.garvafen.instafetchpro.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import pl.garvafen.instafetchpro.app.services.ArticleTtsBinder;

/**
 * The connection of {@link ListenArticle} to the Text-To-Speech service.
 */
final class ListenServiceConnection implements ServiceConnection {
	private final ListenArticle article;
	
	/**
	 * Creates a new connection to TTS service.
	 * @param article
	 *            the article to listen to
	 */
	ListenServiceConnection(final ListenArticle article) {
		this.article = article;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		final Intent intent = article.getIntent();
		// Assigned before playback starts, so the activity already holds the service when playback
		// begins.
		article.ttsService = ((ArticleTtsBinder) service).getService();
		ListenArticle.connectToService(ListenServiceConnection.this.article, intent);
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// The listener is cleared while the reference is still available; after the next line the
		// service can no longer be reached.
		article.ttsService.setSpeakerListener(null);
		article.ttsService = null;
	}
}
