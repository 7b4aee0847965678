// Stand-in for the host platform's internal transaction.
package org.apache.ignite.internal.tx;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public interface InternalTransaction {
    UUID id();

    CompletableFuture<Void> commitAsync();

    default CompletableFuture<Void> rollbackAsync() {
        return CompletableFuture.completedFuture(null);
    }

    /** Id of the node that coordinates the transaction; the stand-in's transactions keep none. */
    default UUID coordinatorId() {
        return null;
    }
}
