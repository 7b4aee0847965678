package org.renvano.internal.recovery;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import org.apache.ignite.internal.partition.replicator.PartitionReplicaLifecycleManager;
import org.apache.ignite.internal.partition.replicator.ZoneResourcesManager;
import org.apache.ignite.internal.replicator.Member;
import org.apache.ignite.internal.replicator.Replica;
import org.apache.ignite.internal.replicator.ReplicaManager;
import org.apache.ignite.internal.replicator.ZonePartitionId;
import org.apache.ignite.internal.table.distributed.PartitionSet;
import org.apache.ignite.internal.util.IgniteSpinBusyLock;
import org.apache.ignite.internal.util.IgniteUtils;

/** Raft logs truncation trigger logic. */
public class RaftLogTruncater {

    /** Node name. */
    private final String nodeName;
    /** Partition replica lifecycle manager for partition level resources. */
    private final PartitionReplicaLifecycleManager partitionReplicaLifecycleManager;
    /** Replica manager. */
    private final ReplicaManager replicaManager;
    /** Busy lock for inner synchronization. */
    private final IgniteSpinBusyLock busyLock;

    /**
     * Constructor.
     *
     * @param nodeName Node name.
     * @param partitionReplicaLifecycleManager Partition replica lifecycle manager.
     * @param replicaManager Replica manager.
     * @param busyLock Busy lock.
     */
    public RaftLogTruncater(
            String nodeName,
            PartitionReplicaLifecycleManager partitionReplicaLifecycleManager,
            ReplicaManager replicaManager,
            IgniteSpinBusyLock busyLock
    ) {
        this.nodeName = nodeName;
        this.partitionReplicaLifecycleManager = partitionReplicaLifecycleManager;
        this.replicaManager = replicaManager;
        this.busyLock = busyLock;
    }

    /**
     * Trigger raft log truncation for all partition groups containing recovered tables.
     *
     * @param request Recovery request.
     * @return Future completed when all truncations complete.
     */
    public CompletableFuture<Void> truncateRaftLog(RecoveryRequest request) {
        // All truncation work runs under the busy lock. If the lock cannot be entered, the
        // returned future fails instead of starting work.
        return IgniteUtils.inBusyLockAsync(busyLock, () -> {
            IntOpenHashSet processedZones = new IntOpenHashSet();
            List<CompletableFuture<?>> futs = new ArrayList<>();

            for (TableInfo tableInfo : request.tables()) {
                // Raft log truncation must be triggered only once per zone.
                if (processedZones.add(tableInfo.zoneId())) {
                    // Only the partitions of the first table seen for a zone are truncated. Later
                    // tables in the same zone are skipped, even if they list different partitions.
                    truncateRaftLogForZone(tableInfo.zoneId(), tableInfo.partitions())
                            .forEach(futs::add);
                }
            }

            return CompletableFuture.allOf(futs.toArray(CompletableFuture[]::new));
        });
    }

    /**
     * Truncates raft logs for {@code zoneId} partitions specified in {@code partitions} set.
     *
     * @param zoneId Zone id.
     * @param partitions Partitions.
     * @return Streams of futures completed when raft log truncation completes for each partition.
     */
    private Stream<CompletableFuture<Void>> truncateRaftLogForZone(int zoneId, PartitionSet partitions) {
        // One future per partition. Each one resolves the replica, waits for a non-empty log, and
        // then requests a snapshot, in that order.
        return partitions.stream().mapToObj(partId -> {
            ZonePartitionId replicationGroupId = new ZonePartitionId(zoneId, partId);

            // Only partitions which received at least one entry should request snapshot creation.
            return replicaManager.replica(replicationGroupId)
                    .thenCompose(replica -> awaitNonEmptyLogForZonePartition(replicationGroupId)
                            .thenCompose(v -> triggerRaftLogTruncation(replica)));
        });
    }

    /**
     * Await for the partition raft log to have at least one entry. If raft log is empty, trying to create a snapshot will fail.
     *
     * @param zonePartitionId Replication group id.
     * @return Future completed when raft log offset becomes at least 1.
     */
    private CompletableFuture<Void> awaitNonEmptyLogForZonePartition(ZonePartitionId zonePartitionId) {
        return IgniteUtils.inBusyLockAsync(busyLock, () -> {
            ZoneResourcesManager.ZonePartitionResources zonePartitionResources =
                    partitionReplicaLifecycleManager.zonePartitionResources(zonePartitionId);

            // Resources are expected to exist for the partition at this point.
            assert zonePartitionResources != null : "Missing resources for: " + zonePartitionId;

            // Waits until the storage index reaches at least 1, because creating a snapshot on an
            // empty log fails.
            return zonePartitionResources.storageIndexTracker().waitFor(1);
        });
    }

    /**
     * Create a partition snapshot on this node. This also triggers raft log truncation up to the saved index
     * of this snapshot.
     *
     * @param replica Partition replica.
     * @return Future completed when snapshot creation finishes.
     */
    private CompletableFuture<Void> triggerRaftLogTruncation(Replica replica) {
        return IgniteUtils.inBusyLockAsync(busyLock, () -> {
            // The snapshot is created on this node, which acts as a voting member.
            Member member = Member.votingMember(nodeName);

            return replica.createSnapshotOn(member, true);
        });
    }
}
