// Stand-in for the host platform's transaction manager: read-only transactions on one node.
package org.apache.ignite.internal.tx;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.hlc.HybridTimestampTracker;

public class TxManager {
    public InternalTransaction beginExplicitRo(HybridTimestampTracker observableTimestampTracker, InternalTxOptions options) {
        UUID id = UUID.randomUUID();
        return new InternalTransaction() {
            @Override
            public UUID id() {
                return id;
            }

            @Override
            public CompletableFuture<Void> commitAsync() {
                return CompletableFuture.completedFuture(null);
            }
        };
    }

    /** A read-write transaction of this node; the stand-in commits what the table operations already wrote. */
    public InternalTransaction begin(org.apache.ignite.internal.tx.HybridTimestampTracker timestampTracker, boolean implicit, boolean readOnly,
            TxPriority priority) {
        return beginExplicitRo(null, null);
    }

    public InternalTransaction beginExternal(org.apache.ignite.internal.tx.HybridTimestampTracker timestampTracker, boolean implicit,
            TxPriority priority) {
        return beginExplicitRo(null, null);
    }
}
