// Stand-in for the host platform's replication group id of a partition.
package org.apache.ignite.internal.replicator;

public interface PartitionGroupId extends ReplicationGroupId {
    int objectId();

    int partitionId();
}
