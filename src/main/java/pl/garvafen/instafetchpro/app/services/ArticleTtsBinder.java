/*
 * Gives in-process clients that bind to the service the service object itself, so they can call
 * its methods directly.
 */
package pl.garvafen.instafetchpro.app.services;

import android.os.Binder;

public final class ArticleTtsBinder extends Binder {
	
	final ArticleTtsService service;
	
	
	public ArticleTtsBinder(ArticleTtsService service) {
		this.service = service;
	}
	
	public final ArticleTtsService getService() {
		return this.service;
	}
}
