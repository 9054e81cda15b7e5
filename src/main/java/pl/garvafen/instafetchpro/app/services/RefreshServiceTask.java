/*
 * Runnable that calls the static InstaFetchService.runSyncAll with InstaFetchService.instance.
 */
package pl.garvafen.instafetchpro.app.services;

final class RefreshServiceTask implements Runnable {
	RefreshServiceTask() {
	}

	@Override
	public final void run() {
		InstaFetchService.runSyncAll(InstaFetchService.instance);
	}
}
