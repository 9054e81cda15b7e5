/*
 * Holds the viewer it was built with and, when run, passes it to ActivityUtils.finishActivity. It
 * keeps no other state.
 */
package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.util.ActivityUtils;

/**
 * Closes the viewer once its article has been archived or deleted. It runs on the thread pool.
 */
final class ArchiveCompleteRunnable implements Runnable {
	private final ViewArticle viewer;

	ArchiveCompleteRunnable(ViewArticle viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void run() {
		ActivityUtils.finishActivity(this.viewer);
	}
}
