package org.renvano.internal.eviction;

import java.util.concurrent.Future;
import org.renvano.internal.eviction.task.EvictionTask;

/**
 * Running eviction task of a data region together with the future of its submission.
 */
class EvictionTaskWrapper {
    /** Future of the submitted task. */
    private final Future<?> future;

    /** Eviction task. */
    private final EvictionTask task;

    /** Whether the task is cancelled. */
    private volatile boolean cancelled;

    EvictionTaskWrapper(Future<?> future, EvictionTask task) {
        this.future = future;
        this.task = task;
    }

    /** Cancels the task and its submission. */
    void cancel() {
        cancelled = true;

        task.cancel();
        future.cancel(true);
    }

    /** Returns true if the task is cancelled. */
    boolean isCancelled() {
        return cancelled;
    }
}
