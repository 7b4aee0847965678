package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.List;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.jetbrains.annotations.Nullable;

/**
 * Builder for the {@link ReadWriteMultiRowReplicaRequest}.
 */
public interface ReadWriteMultiRowReplicaRequestBuilder {
    /**
     * Sets the type of request.
     *
     * @param requestType Request type.
     * @return The builder.
     */
    ReadWriteMultiRowReplicaRequestBuilder requestType(RequestType requestType);

    /**
     * Sets the table id.
     *
     * @param tableId Table id.
     * @return The builder.
     */
    ReadWriteMultiRowReplicaRequestBuilder tableId(int tableId);

    /**
     * Sets the schema version.
     *
     * @param schemaVersion Schema version.
     * @return The builder.
     */
    ReadWriteMultiRowReplicaRequestBuilder schemaVersion(int schemaVersion);

    /**
     * Sets the transaction coordinator id.
     *
     * @param coordinatorId The transaction coordinator id.
     * @return The builder.
     */
    ReadWriteMultiRowReplicaRequestBuilder coordinatorId(UUID coordinatorId);

    /**
     * Sets the replication group id.
     *
     * @param groupId The replication group id.
     * @return The builder.
     */
    ReadWriteMultiRowReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId);

    /**
     * Sets transaction id.
     *
     * @param transactionId Transaction id.
     * @return The builder.
     */
    ReadWriteMultiRowReplicaRequestBuilder transactionId(UUID transactionId);

    /**
     * Sets the timestamp.
     *
     * @param timestamp The timestamp.
     * @return The builder.
     */
    ReadWriteMultiRowReplicaRequestBuilder timestamp(@Nullable HybridTimestamp timestamp);

    /**
     * Sets the enlistment consistency token.
     *
     * @param enlistmentConsistencyToken Enlistment consistency token id.
     * @return The builder.
     */
    ReadWriteMultiRowReplicaRequestBuilder enlistmentConsistencyToken(Long enlistmentConsistencyToken);

    /**
     * Sets the binary row collections.
     *
     * @param binaryTuples Binary row collections.
     * @return The builder.
     */
    ReadWriteMultiRowReplicaRequestBuilder binaryTuples(List<ByteBuffer> binaryTuples);

    /**
     * Sets full transaction attribute.
     *
     * @param full Full transaction attribute.
     * @return The builder.
     */
    ReadWriteMultiRowReplicaRequestBuilder full(boolean full);

    /**
     * Sets commit partition id.
     *
     * @param commitPartitionId Commit partition id.
     * @return The builder.
     */
    ReadWriteMultiRowReplicaRequestBuilder commitPartitionId(TablePartitionIdMessage commitPartitionId);

    /**
     * Sets skip delay to send of delayed ack.
     *
     * @param skipDelayedAck Skip delay to send of delayed ack.
     * @return The builder.
     */
    ReadWriteMultiRowReplicaRequestBuilder skipDelayedAck(boolean skipDelayedAck);

    /**
     * Sets which rows are deleted.
     *
     * @param deleted Which rows are deleted in the corresponding {@link #binaryTuples}.
     * @return This instance.
     */
    ReadWriteMultiRowReplicaRequestBuilder deleted(@Nullable BitSet deleted);

    /**
     * Getters expose what has been set so far; unset reference fields read as null and unset
     * primitives read as 0 or false.
     */
    TablePartitionIdMessage commitPartitionId();

    UUID coordinatorId();

    Long enlistmentConsistencyToken();

    boolean full();

    ReplicationGroupIdMessage groupId();

    List<ByteBuffer> binaryTuples();

    RequestType requestType();

    int schemaVersion();

    boolean skipDelayedAck();

    int tableId();

    @Nullable HybridTimestamp timestamp();

    UUID transactionId();

    /**
     * Which rows are deleted.
     */
    @Nullable BitSet deleted();

    /**
     * Builds the replica read-write request.
     *
     * @return The request.
     */
    ReadWriteMultiRowReplicaRequest build();
}
