package org.apache.ignite.internal.table.distributed.expiration;

import org.apache.ignite.internal.table.distributed.raft.snapshot.PartitionKey;

/**
 * Factory of partition cleaner tasks; tests can replace it.
 */
@FunctionalInterface
interface PartitionTaskFactory {
    /**
     * Called once each time a partition starts being monitored.
     */
    PartitionCleanerTask create(PartitionKey partitionKey);
}
