/*
 * Static helper with no instances; retry hands the operation to the thread pool from
 * ServiceLocator.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Context;

import pl.garvafen.instafetchpro.util.ServiceLocator;

/**
 * Runs a failed operation again.
 */
final class RetryHelper {
    private RetryHelper() {
    }

    /** Runs the operation again on the shared thread pool; it holds what it works on, so the parameter is not needed. */
    static void retry(Context context, Runnable operation, Object parameter) {
        ServiceLocator.getThreadPool().execute(operation);
    }
}
