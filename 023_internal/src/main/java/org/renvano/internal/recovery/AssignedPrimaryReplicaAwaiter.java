package org.renvano.internal.recovery;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.ignite.internal.hlc.HybridClock;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.partitiondistribution.Assignment;
import org.apache.ignite.internal.partitiondistribution.TokenizedAssignments;
import org.apache.ignite.internal.placementdriver.PlacementDriver;
import org.apache.ignite.internal.placementdriver.PrimaryReplicaAwaitTimeoutException;
import org.apache.ignite.internal.placementdriver.ReplicaMeta;
import org.apache.ignite.internal.replicator.ZonePartitionId;
import org.apache.ignite.internal.util.CompletableFutures;
import org.jetbrains.annotations.Nullable;

/** Awaits for assigned primary replicas for particular partitions. */
public class AssignedPrimaryReplicaAwaiter {
    private static final IgniteLogger LOG = Loggers.forClass(AssignedPrimaryReplicaAwaiter.class);

    /** Placement Driver facade to query the primary replica state. */
    private final PlacementDriver placementDriver;
    /** Hybrid clock. */
    private final HybridClock clock;

    /**
     * Constructor.
     */
    public AssignedPrimaryReplicaAwaiter(PlacementDriver placementDriver, HybridClock clock) {
        this.placementDriver = placementDriver;
        this.clock = clock;
    }

    /**
     * Awaits for primary replicas to be assigned for their partitions in given timeout.
     *
     * @param partitionIds the ids of partitions to check primary replica hosting.
     * @param timeout Operation timeout.
     * @param unit Operation timeout unit.
     * @return Completed future if the operation finished successfully or the future completed with exception otherwise.
     *      Fails with timeout exception if primary replica hosting checks didn't finish before given timeout.
     */
    public CompletableFuture<Void> awaitAssignedPrimaryReplicas(Collection<ZonePartitionId> partitionIds, long timeout, TimeUnit unit) {
        // One deadline shared by every partition, so the whole call is bounded by the timeout
        // rather than each partition getting its own full timeout.
        long deadlineNanos = System.nanoTime() + unit.toNanos(timeout);
        // The same timestamp serves as the first lease bound and as the fixed point at which
        // assignments are read for every retry.
        HybridTimestamp now = clock.current();

        // All partitions are awaited in parallel. An empty collection yields an already completed
        // future.
        var awaitFutures = partitionIds.stream()
                .map(partitionId -> awaitAssignedPrimaryReplica(partitionId, now, now, deadlineNanos))
                .toArray(CompletableFuture<?>[]::new);

        // Fails if any partition fails. The other waits are not cancelled and keep running until
        // they finish or reach the deadline.
        return CompletableFuture.allOf(awaitFutures);
    }

    private CompletableFuture<Void> awaitAssignedPrimaryReplica(
            ZonePartitionId partitionId,
            HybridTimestamp leaseTimestamp,
            HybridTimestamp assignmentsTimestamp,
            long deadlineNanos
    ) {
        // Recomputed on every retry, so each lease wait gets only the time that is left before the
        // shared deadline.
        long remainingNanos = deadlineNanos - System.nanoTime();

        // Checked before each retry, so a chain of leaseholders outside the assignments ends in a
        // timeout instead of looping forever.
        if (remainingNanos <= 0) {
            var cause = new TimeoutException("Primary replica is not among the partition assignments");

            return CompletableFuture.failedFuture(new PrimaryReplicaAwaitTimeoutException(partitionId, leaseTimestamp, null, cause));
        }

        // Assignments are read at the original timestamp, not at the lease time, so each new
        // primary is checked against the same assignment set.
        return placementDriver.awaitPrimaryReplica(partitionId, leaseTimestamp, remainingNanos, TimeUnit.NANOSECONDS)
                .thenCompose(primaryReplica -> placementDriver.getAssignments(partitionId, assignmentsTimestamp)
                        .thenCompose(assignments -> {
                            if (hostsPartition(assignments, primaryReplica)) {
                                return CompletableFutures.nullCompletedFuture();
                            }

                            // Ticking past this expiration makes the next await ask for a lease
                            // that starts after the current one, so the same non-assigned primary
                            // is not returned again.
                            var leaseExpirationTime = primaryReplica.getExpirationTime();

                            LOG.info(
                                    "Primary replica does not host the partition, waiting for its lease to expire "
                                            + "[partitionId={}, primaryReplica={}, leaseExpirationTime={}, assignments={}]",
                                    partitionId,
                                    primaryReplica.getLeaseholder(),
                                    leaseExpirationTime,
                                    assignments
                            );

                            // Wait for the current lease to expire and check the next primary replica.
                            return awaitAssignedPrimaryReplica(
                                    partitionId,
                                    leaseExpirationTime.tick(),
                                    assignmentsTimestamp,
                                    deadlineNanos
                            );
                        }));
    }

    /**
     * False when assignments are missing or the lease has no holder, so both cases trigger another
     * wait.
     */
    private static boolean hostsPartition(@Nullable TokenizedAssignments assignments, ReplicaMeta primaryReplica) {
        String leaseholder = primaryReplica.getLeaseholder();

        return assignments != null && leaseholder != null && assignments.nodes().contains(Assignment.forPeer(leaseholder));
    }
}
