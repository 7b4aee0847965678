// Stand-in for the host platform's key of a partition (of a table or of a zone).
package org.apache.ignite.internal.partition.replicator.raft.snapshot;

@FunctionalInterface
public interface PartitionKey {
    int partitionId();
}
