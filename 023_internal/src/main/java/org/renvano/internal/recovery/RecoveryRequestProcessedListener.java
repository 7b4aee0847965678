package org.renvano.internal.recovery;

import java.util.concurrent.CompletableFuture;

/** Called when the last request of a chain has been processed. */
@FunctionalInterface
public interface RecoveryRequestProcessedListener {
    /**
     * Handles a processed request.
     *
     * @param request Processed request.
     * @return Future completed when the handling is done.
     */
    CompletableFuture<Void> onRequestProcessed(RecoveryRequest request);
}
