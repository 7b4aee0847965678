// Stand-in for the host platform's schema synchronization: one node's catalog is always complete.
package org.apache.ignite.internal.schema;

import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public class SchemaSyncService {
    /** Completes once the catalog holds every change up to the timestamp: at once on one node. */
    public CompletableFuture<Void> waitForMetadataCompleteness(HybridTimestamp ts) {
        return CompletableFuture.completedFuture(null);
    }
}
