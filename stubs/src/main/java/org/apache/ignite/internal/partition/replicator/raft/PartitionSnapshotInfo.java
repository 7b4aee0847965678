// Stand-in for the host platform's information of a partition's raft snapshot.
package org.apache.ignite.internal.partition.replicator.raft;

public record PartitionSnapshotInfo(long lastAppliedIndex, long lastAppliedTerm, byte[] configuration) {
}
