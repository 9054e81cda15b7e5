/*
 * Every outcome passes through one message variable. Success returns early after posting
 * ArticleDisplayRunnable to the UI thread and calling markCurrentArticleRead. Each failure path
 * only chooses a message resource, and a single toast plus finishActivity at the end handle all of
 * them.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;

import java.io.IOException;
import java.util.Date;

import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.NetworkUtils;

/**
 * Loads the article text for ViewArticle on the thread pool, shows it, records the read date and
 * marks the article read. When the text can't be had it says why and finishes the viewer.
 */
final class ViewArticleLoadTask implements Runnable {
	private final ViewArticle owner;
	private final Activity context;

	ViewArticleLoadTask(ViewArticle owner, Activity context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void run() {
		int message;
		try {
			// getText can throw IOException or RepositoryException, and either one skips the
			// read-date and display steps.
			String text = this.owner.articleSource.getText();
			if (text != null) {
				if (this.owner.articleSource.hasStoredArticle()) {
					// A RepositoryException here, after the text loaded, still ends with the
					// internal error message and the viewer finishing.
					this.owner.repository.setDateLastRead(this.owner.articleSource.getArticle(), new Date());
				}
				// Display is posted to the UI thread, while marking read runs on this thread
				// straight after, without waiting for the display.
				this.owner.runOnUiThread(new ArticleDisplayRunnable(this.owner, text));
				ViewArticle.markCurrentArticleRead(this.owner);
				return;
			}
			// A null text means loading failed without an exception.
			message = Preferences.isWifiOnlyModeEnabled(this.context) && !NetworkUtils.isWifiConnected(this.context)
					? R.string.msg_cant_do_because_wifi_only_mode_is_enabled_and_wifi_is_not_available
					: R.string.msg_couldnt_load_article_internal_error;
		} catch (IOException e) {
			ErrorLogger.log(this.context, "IO error while loading the article in ViewArticle.", e);
			message = R.string.msg_couldnt_load_article_no_network;
		} catch (RepositoryException e) {
			ErrorLogger.log(this.context, "Repository error while loading the article in ViewArticle.", e);
			message = R.string.msg_couldnt_load_article_internal_error;
		}
		MessageHelper.showMessage(this.context, message);
		ActivityUtils.finishActivity(this.context);
	}
}
