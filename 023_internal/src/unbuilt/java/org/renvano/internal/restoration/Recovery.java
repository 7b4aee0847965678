package org.renvano.internal.restoration;

import java.util.concurrent.CompletableFuture;

/**
 * Recovery process for a iterated chunk of data.
 */
public interface Recovery {
    /**
     * Starts recovery process.
     */
    CompletableFuture<Void> start();

    /**
     * Stops recovery process.
     */
    void cancel();
}
