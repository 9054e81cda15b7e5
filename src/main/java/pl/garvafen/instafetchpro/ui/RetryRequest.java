/*
 * Mutable holder of what a retry needs.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Context;

/**
 * An operation that failed and may be run again from a retry dialog, unless cancelled first.
 */
final class RetryRequest {
    /**
     * volatile, so a cancel set on one thread is seen by a thread reading it.
     */
    volatile boolean cancelled;
    Context context;
    Runnable operation;
    Object parameter;
}
