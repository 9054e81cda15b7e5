package pl.garvafen.instafetchpro.app.services;

/**
 * Acts on InstaFetchService.instance as read at run time, the same as RefreshServiceTask.
 */
final class ServiceRefreshTask implements Runnable {
	final InstaFetchService service;

	ServiceRefreshTask(InstaFetchService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		InstaFetchService.runSyncAll(InstaFetchService.instance);
	}
}
