/*
 * Base class for one sync step. Subclasses implement doSync and callers invoke execute. Each step
 * reaches the context, the Instapaper service, the repositories and the billing helper only
 * through the SyncCommander it was built with.
 */
package pl.garvafen.instafetchpro.am.services.sync;

import android.content.Context;

import pl.garvafen.instafetchpro.am.api.BillingHelper;
import pl.garvafen.instafetchpro.am.api.InstapaperService;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.FolderRepository;

public abstract class SyncCommand {
	
	/**
	 * Set once in the constructor and never null; every protected getter delegates to it.
	 */
	private SyncCommander commander;
	
	public SyncCommand(SyncCommander syncCommander) {
		if (syncCommander == null) {
			throw new IllegalArgumentException("Argument syncCommander can't be null.");
		}
		this.commander = syncCommander;
	}
	
	/**
	 * Failures always leave as a SyncException. A SyncException passes through unchanged; any
	 * other exception is wrapped, with the subclass name in the message.
	 */
	public final void execute() throws SyncException {
		try {
			doSync();
		} catch (SyncException ex) {
			// Rethrown as is, so a subclass's message and cause are kept instead of being wrapped
			// twice.
			throw ex;
		} catch (Exception ex) {
			throw new SyncException("Unhandled exception in "+getClass().getSimpleName()+".", ex);
		}
	}
	
	/**
	 * Each getter reads from the commander on every call, so a step sees whatever the commander
	 * holds when it runs.
	 */
	protected final Context getContext() {
		return commander.getContext();
	}

	protected final InstapaperService getInstapaperService() {
		return commander.getInstapaperService();
	}

	protected final FolderRepository getFoldersRepository() {
		return commander.getFoldersRepository();
	}

	protected final ArticleRepository getArticlesRepository() {
		return commander.getArticlesRepository();
	}

	protected final BillingHelper getMetareadsService() {
		return commander.getMetareadsService();
	}
	
	protected abstract void doSync() throws SyncException;
	
}
