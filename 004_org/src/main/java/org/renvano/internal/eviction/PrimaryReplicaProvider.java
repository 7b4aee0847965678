package org.renvano.internal.eviction;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.ignite.internal.network.TopologyService;
import org.apache.ignite.internal.placementdriver.PlacementDriver;
import org.apache.ignite.internal.placementdriver.event.PrimaryReplicaEvent;
import org.apache.ignite.internal.placementdriver.event.PrimaryReplicaEventParameters;
import org.apache.ignite.internal.replicator.ReplicationGroupId;
import org.apache.ignite.internal.replicator.TablePartitionId;
import org.apache.ignite.internal.table.distributed.raft.snapshot.PartitionKey;
import org.apache.ignite.internal.util.CompletableFutures;

/**
 * Primary replica provider that uses listeners for primary replica elections and expirations.
 * Stores primary replicas per table in a local map.
 */
public class PrimaryReplicaProvider {
    /** Topology service. */
    private final TopologyService topologyService;

    /** Current node primary replicas. Table id to a set of partition keys. */
    private final Map<Integer, Set<PartitionKey>> currentNodePrimaryReplicas;

    /**
     * Constructor.
     *
     * @param placementDriver Placement driver.
     * @param topologyService Topology service.
     */
    public PrimaryReplicaProvider(
            PlacementDriver placementDriver,
            TopologyService topologyService
    ) {
        // Listener callbacks may come from other threads than readers, so both the map and the
        // per-table sets are concurrent.
        this.currentNodePrimaryReplicas = new ConcurrentHashMap<>();
        this.topologyService = topologyService;

        placementDriver.listen(PrimaryReplicaEvent.PRIMARY_REPLICA_ELECTED, this::monitorPartition);
        placementDriver.listen(PrimaryReplicaEvent.PRIMARY_REPLICA_EXPIRED, this::stopMonitorPartition);
    }

    /**
     * Adds groupId to a set of monitored partitions if there is a primary replica on the local node.
     *
     * @param primaryReplicaEvent Primary replica changed event.
     * @return Always a future completed with {@code false}.
     */
    private CompletableFuture<Boolean> monitorPartition(PrimaryReplicaEventParameters primaryReplicaEvent) {
        // Only leases held by this node are tracked; elections elsewhere are ignored, but expiry
        // removes the key regardless of holder.
        if (primaryReplicaEvent.leaseholder().equals(topologyService.localMember().name())) {
            PartitionKey partitionKey = groupIdToPartitionKey(primaryReplicaEvent.groupId());

            // A partition elected twice is stored once because the set ignores duplicates.
            currentNodePrimaryReplicas.compute(partitionKey.tableId(), (k, v) -> {
                Set<PartitionKey> set = v == null ? ConcurrentHashMap.<PartitionKey>newKeySet() : v;
                set.add(partitionKey);
                return set;
            });
        }

        // Returning false keeps the listener registered for further events.
        return CompletableFutures.falseCompletedFuture();
    }

    /**
     * Removes partition key from a set of monitored partitions.
     *
     * @param primaryReplicaEvent Primary replica event.
     * @return Always a future completed with {@code false}.
     */
    private CompletableFuture<Boolean> stopMonitorPartition(PrimaryReplicaEventParameters primaryReplicaEvent) {
        PartitionKey partitionKey = groupIdToPartitionKey(primaryReplicaEvent.groupId());

        currentNodePrimaryReplicas.computeIfPresent(partitionKey.tableId(), (k, v) -> {
            v.remove(partitionKey);
            // Returning null removes the table entry when its last partition goes, so empty sets
            // do not accumulate.
            return v.isEmpty() ? null : v;
        });

        return CompletableFutures.falseCompletedFuture();
    }

    /**
     * Returns a list of local partition identifiers by table identifier.
     *
     * @param tableId Table identifier.
     * @return List of local partition identifiers.
     */
    public List<Integer> getPartitionsByTableId(int tableId) {
        // Unknown tables give an empty list; the result is a snapshot and does not follow later
        // events.
        return currentNodePrimaryReplicas.getOrDefault(tableId, Set.of()).stream()
                .map(PartitionKey::partitionId)
                .collect(Collectors.toList());
    }

    private static PartitionKey groupIdToPartitionKey(ReplicationGroupId groupId) {
        // Assumes every group id from these events is a table partition; another type throws
        // ClassCastException.
        TablePartitionId partitionId = (TablePartitionId) groupId;
        return new PartitionKey(partitionId.tableId(), partitionId.partitionId());
    }
}
