/*
 * Runnable that carries one folder's id, custom id and name and, when run, passes them with
 * InstaFetchService.instance to the static runSyncFolder.
 */
package pl.garvafen.instafetchpro.app.services;

final class LoadArticlesTask implements Runnable {
	final long folderId;
	final String folderCustomId;
	final String folderName;

	LoadArticlesTask(long folderId, String folderCustomId, String folderName) {
		this.folderId = folderId;
		this.folderCustomId = folderCustomId;
		this.folderName = folderName;
	}

	@Override
	public final void run() {
		InstaFetchService.runSyncFolder(InstaFetchService.instance, folderId, folderCustomId, folderName);
	}
}
