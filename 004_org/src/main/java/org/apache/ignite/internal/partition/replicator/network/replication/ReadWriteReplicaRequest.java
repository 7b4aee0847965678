package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.UUID;

import org.apache.ignite.internal.replicator.message.PrimaryReplicaRequest;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.apache.ignite.internal.replicator.message.TimestampAware;

/**
 * An interface for all read-write replica requests.
 */
public interface ReadWriteReplicaRequest extends PrimaryReplicaRequest, TimestampAware {
    /**
     * Returns the replica requests transaction id.
     *
     * @return The id.
     */
    UUID transactionId();

    /**
     * Returns the transaction coordinator id.
     *
     * @return The id.
     */
    UUID coordinatorId();

    /**
     * Returns {@code true} when the transaction is full otherwise {@code false}.
     *
     * @return Is full transaction.
     */
    boolean full();

    /**
     * Commit partition id.
     *
     * @return Commit partition id.
     */
    TablePartitionIdMessage commitPartitionId();
}
