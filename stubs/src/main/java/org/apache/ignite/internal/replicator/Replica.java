// Stand-in for the host platform's partition replica: one node keeps no raft log to truncate.
package org.apache.ignite.internal.replicator;

import java.util.concurrent.CompletableFuture;

public class Replica {
    public CompletableFuture<Void> createSnapshotOn(Member targetMember, boolean forced) {
        return CompletableFuture.completedFuture(null);
    }
}
