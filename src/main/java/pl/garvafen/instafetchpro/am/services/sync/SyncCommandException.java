package pl.garvafen.instafetchpro.am.services.sync;

/**
 * Checked exception with an optional message and cause. The no-argument form leaves both null.
 */
public final class SyncCommandException extends Exception {

	public SyncCommandException(String msg, Throwable t) {
		super(msg, t);
	}

	public SyncCommandException() {
		this(null, null);
	}

}
