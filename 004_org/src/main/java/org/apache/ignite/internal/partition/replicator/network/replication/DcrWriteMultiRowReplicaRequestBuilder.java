/*
 * Declares the fluent builder for DcrWriteMultiRowReplicaRequest. Each field has a setter that
 * returns the builder, so calls can be chained, and a getter that reads back the value set so far.
 * DcrWriteMultiRowReplicaRequestDeserializer fills the builder field by field, in the order
 * declared here, and then calls build.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.List;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.jetbrains.annotations.Nullable;

public interface DcrWriteMultiRowReplicaRequestBuilder {
    DcrWriteMultiRowReplicaRequestBuilder binaryTuples(List<ByteBuffer> binaryTuples);

    List<ByteBuffer> binaryTuples();

    DcrWriteMultiRowReplicaRequestBuilder commitPartitionId(TablePartitionIdMessage commitPartitionId);

    TablePartitionIdMessage commitPartitionId();

    DcrWriteMultiRowReplicaRequestBuilder coordinatorId(UUID coordinatorId);

    UUID coordinatorId();

    DcrWriteMultiRowReplicaRequestBuilder deleted(@Nullable BitSet deleted);

    @Nullable BitSet deleted();

    /**
     * Takes a boxed Long, which the deserializer fills from readBoxedLong.
     */
    DcrWriteMultiRowReplicaRequestBuilder enlistmentConsistencyToken(Long enlistmentConsistencyToken);

    Long enlistmentConsistencyToken();

    DcrWriteMultiRowReplicaRequestBuilder full(boolean full);

    boolean full();

    DcrWriteMultiRowReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId);

    ReplicationGroupIdMessage groupId();

    DcrWriteMultiRowReplicaRequestBuilder lastCommitTimestamps(List<Long> lastCommitTimestamps);

    List<Long> lastCommitTimestamps();

    DcrWriteMultiRowReplicaRequestBuilder requestType(RequestType requestType);

    RequestType requestType();

    DcrWriteMultiRowReplicaRequestBuilder schemaVersion(int schemaVersion);

    int schemaVersion();

    DcrWriteMultiRowReplicaRequestBuilder skipDelayedAck(boolean skipDelayedAck);

    boolean skipDelayedAck();

    DcrWriteMultiRowReplicaRequestBuilder tableId(int tableId);

    int tableId();

    DcrWriteMultiRowReplicaRequestBuilder timestamp(@Nullable HybridTimestamp timestamp);

    @Nullable HybridTimestamp timestamp();

    DcrWriteMultiRowReplicaRequestBuilder transactionId(UUID transactionId);

    UUID transactionId();

    /**
     * Produces the message from the values set so far; the deserializer calls it from getMessage.
     */
    DcrWriteMultiRowReplicaRequest build();
}
