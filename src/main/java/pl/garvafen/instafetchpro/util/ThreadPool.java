/*
 * Wraps one cached thread pool behind execute and submit.
 */
package pl.garvafen.instafetchpro.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The shared background executor. It has several threads, so a long job such as a sync does not
 * hold up the short jobs of the screens.
 */
public final class ThreadPool {
	/**
	 * A cached pool reuses idle threads and starts a new one when none is free, with no upper
	 * bound.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	/** Runs the task on a pool thread and returns at once. */
	public void execute(Runnable task) {
		executor.execute(task);
	}

	/** Runs the task on a pool thread and returns at once. */
	public Future<?> submit(Runnable task) {
		// Unlike execute, this returns a Future that holds the task's exception and allows
		// cancelling.
		return executor.submit(task);
	}
}
