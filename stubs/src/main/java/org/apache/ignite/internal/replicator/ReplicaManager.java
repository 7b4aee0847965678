// Stand-in for the host platform's replica manager of one node.
package org.apache.ignite.internal.replicator;

import java.util.Map;
import org.apache.ignite.internal.event.AbstractEventProducer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public class ReplicaManager extends AbstractEventProducer<LocalReplicaEvent, LocalReplicaEventParameters> {
    private final Map<ZonePartitionId, Replica> replicas = new ConcurrentHashMap<>();

    /**
     * Completes at once and creates a replica for any id that has none, while the platform's
     * future waits for a started replica.
     */
    public CompletableFuture<Replica> replica(ZonePartitionId replicationGroupId) {
        return CompletableFuture.completedFuture(replicas.computeIfAbsent(replicationGroupId, id -> new Replica()));
    }
}
