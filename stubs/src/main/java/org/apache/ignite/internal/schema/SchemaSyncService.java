// Stand-in for the host platform's schema sync service: one node's catalog is always complete.
package org.apache.ignite.internal.schema;

import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public class SchemaSyncService {
    /** Completes when the metadata up to the timestamp is known locally: at once here. */
    public CompletableFuture<Void> waitForMetadataCompleteness(HybridTimestamp ts) {
        return CompletableFuture.completedFuture(null);
    }
}
