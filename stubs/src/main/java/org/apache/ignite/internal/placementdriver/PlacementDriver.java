// Stand-in for the host platform's placement driver: on one node the local node holds every lease and assignment.
package org.apache.ignite.internal.placementdriver;

import java.util.Set;
import org.apache.ignite.internal.event.AbstractEventProducer;
import org.apache.ignite.internal.placementdriver.event.PrimaryReplicaEvent;
import org.apache.ignite.internal.placementdriver.event.PrimaryReplicaEventParameters;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.partitiondistribution.Assignment;
import org.apache.ignite.internal.partitiondistribution.Assignments;
import org.apache.ignite.internal.partitiondistribution.TokenizedAssignments;
import org.apache.ignite.internal.replicator.ZonePartitionId;

public class PlacementDriver extends AbstractEventProducer<PrimaryReplicaEvent, PrimaryReplicaEventParameters> {
    private final String localNodeName;

    public PlacementDriver(String localNodeName) {
        this.localNodeName = localNodeName;
    }

    public CompletableFuture<ReplicaMeta> awaitPrimaryReplica(ZonePartitionId groupId, HybridTimestamp timestamp, long timeout,
            TimeUnit unit) {
        return CompletableFuture.completedFuture(new ReplicaMeta(localNodeName, HybridTimestamp.hybridTimestamp(Long.MAX_VALUE)));
    }

    public CompletableFuture<TokenizedAssignments> getAssignments(ZonePartitionId groupId, HybridTimestamp timestamp) {
        return CompletableFuture.completedFuture(Assignments.of(Set.of(Assignment.forPeer(localNodeName))));
    }

    /** Balances the leases over the nodes: the one node holds them all. */
    public void balanceLeases() {
    }
}
