package pl.garvafen.instafetchpro.app.services;

final class ServiceCallRunnable implements Runnable {
	
	final InstaFetchService service;
	final long folderId;
	final String articleUrl;
	final String articleTitle;
	
	ServiceCallRunnable(InstaFetchService service, long folderId, String articleUrl, String articleTitle) {
		this.service = service;
		this.folderId = folderId;
		this.articleUrl = articleUrl;
		this.articleTitle = articleTitle;
	}

	@Override
	public final void run() {
		// Calls through the static InstaFetchService.instance, not the stored service field;
		// folder, URL and title are passed as given.
		InstaFetchService.runSyncFolder(InstaFetchService.instance, this.folderId, this.articleUrl, this.articleTitle);
	}
}
