/*
 * Checked exception that every sync step uses to report failure; both the message and the cause
 * may be null.
 */
package pl.garvafen.instafetchpro.am.services.sync;

public final class SyncException extends Exception {

	public SyncException(String message, Throwable e) {
		super(message, e);
	}
	
	public SyncException(String message) {
		this(message, null);
	}
	
	public SyncException() {
		this(null, null);
	}

}
