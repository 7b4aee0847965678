package org.renvano.internal.eviction.task;

/**
 * Eviction task of a data region: started once, then runs its scheduled work until cancelled.
 */
public interface EvictionTask extends Runnable {
    /** Stops the scheduled work of the task. */
    void cancel();
}
