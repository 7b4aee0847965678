package org.apache.ignite.internal.partition.replicator.network.disaster;

import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.annotations.Transferable;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;

/**
 * Local state of a partition.
 */
@Transferable(100)
public interface LocalPartitionStateMessage extends NetworkMessage {
    /** Partition ID. */
    TablePartitionIdMessage partitionId();

    /** Partition state. */
    LocalPartitionStateEnum state();

    /** Raft log index. */
    long logIndex();
}
