package org.renvano.internal.recovery;

import java.util.concurrent.CompletableFuture;

/** A recovery process that can be started and cancelled. */
public interface Recovery {
    /**
     * Starts the recovery.
     *
     * @return Future completed when the recovery finishes.
     */
    CompletableFuture<Void> start();

    /** Cancels the recovery. */
    void cancel();
}
