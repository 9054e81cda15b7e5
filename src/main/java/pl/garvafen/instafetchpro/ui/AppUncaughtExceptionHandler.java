/*
 * Logs any exception that reaches this uncaught-exception handler through ErrorLogger, then passes
 * the same thread and exception to the handler that was installed before it, so the earlier crash
 * handling still runs after the log is written.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Context;

import pl.garvafen.instafetchpro.util.ErrorLogger;

final class AppUncaughtExceptionHandler
        implements Thread.UncaughtExceptionHandler {

    final InstaFetchApplication application;
    final Context context;
    final Thread.UncaughtExceptionHandler previousHandler;

    AppUncaughtExceptionHandler(final InstaFetchApplication application,
                                final Context context,
                                final Thread.UncaughtExceptionHandler previousHandler) {
        this.application = application;
        this.context = context;
        this.previousHandler = previousHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable e) {
        ErrorLogger.log(context, "An exception has been thrown that was uncaught.", e);
        // With no earlier handler, the exception is only logged and nothing else handles it here.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, e);
        }
    }
}
