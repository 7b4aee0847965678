/*
 * Declares a fluent builder for single-row read-write replica requests: each setter stores one
 * field and returns the builder for chaining, each getter reads back the value currently held, and
 * build turns the collected values into a request.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.jetbrains.annotations.Nullable;

/**
 * Builder for {@link ReadWriteSingleRowReplicaRequest} messages.
 *
 * @see ReadWriteSingleRowReplicaRequestImpl
 */
public interface ReadWriteSingleRowReplicaRequestBuilder {
    ReadWriteSingleRowReplicaRequestBuilder binaryTuple(ByteBuffer binaryTuple);

    ByteBuffer binaryTuple();

    ReadWriteSingleRowReplicaRequestBuilder commitPartitionId(TablePartitionIdMessage commitPartitionId);

    TablePartitionIdMessage commitPartitionId();

    ReadWriteSingleRowReplicaRequestBuilder coordinatorId(UUID coordinatorId);

    UUID coordinatorId();

    ReadWriteSingleRowReplicaRequestBuilder enlistmentConsistencyToken(Long enlistmentConsistencyToken);

    Long enlistmentConsistencyToken();

    ReadWriteSingleRowReplicaRequestBuilder full(boolean full);

    boolean full();

    ReadWriteSingleRowReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId);

    ReplicationGroupIdMessage groupId();

    ReadWriteSingleRowReplicaRequestBuilder requestType(RequestType requestType);

    RequestType requestType();

    ReadWriteSingleRowReplicaRequestBuilder schemaVersion(int schemaVersion);

    int schemaVersion();

    ReadWriteSingleRowReplicaRequestBuilder tableId(int tableId);

    int tableId();

    ReadWriteSingleRowReplicaRequestBuilder timestamp(@Nullable HybridTimestamp timestamp);

    @Nullable HybridTimestamp timestamp();

    ReadWriteSingleRowReplicaRequestBuilder transactionId(UUID transactionId);

    UUID transactionId();

    /**
     * Meant to be called after the setters have supplied the fields the request needs.
     */
    ReadWriteSingleRowReplicaRequest build();
}
