package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.jetbrains.annotations.Nullable;

/**
 * Builder for the {@link ReadWriteSingleRowPkReplicaRequest}.
 */
public interface ReadWriteSingleRowPkReplicaRequestBuilder {
    /**
     * Set the {@link ReadWriteSingleRowPkReplicaRequest#commitPartitionId()} field value.
     *
     * @param commitPartitionId Field value.
     * @return {@code this}.
     */
    ReadWriteSingleRowPkReplicaRequestBuilder commitPartitionId(TablePartitionIdMessage commitPartitionId);

    /**
     * Returns the value of the {@link ReadWriteSingleRowPkReplicaRequest#commitPartitionId()} field.
     *
     * @return Field value.
     */
    TablePartitionIdMessage commitPartitionId();

    /**
     * Set the {@link ReadWriteSingleRowPkReplicaRequest#coordinatorId()} field value.
     *
     * @param coordinatorId Field value.
     * @return {@code this}.
     */
    ReadWriteSingleRowPkReplicaRequestBuilder coordinatorId(UUID coordinatorId);

    /**
     * Returns the value of the {@link ReadWriteSingleRowPkReplicaRequest#coordinatorId()} field.
     *
     * @return Field value.
     */
    UUID coordinatorId();

    /**
     * Set the {@link ReadWriteSingleRowPkReplicaRequest#enlistmentConsistencyToken()} field value.
     *
     * @param enlistmentConsistencyToken Field value.
     * @return {@code this}.
     */
    ReadWriteSingleRowPkReplicaRequestBuilder enlistmentConsistencyToken(Long enlistmentConsistencyToken);

    /**
     * Returns the value of the {@link ReadWriteSingleRowPkReplicaRequest#enlistmentConsistencyToken()} field.
     *
     * @return Field value.
     */
    Long enlistmentConsistencyToken();

    /**
     * Set the {@link ReadWriteSingleRowPkReplicaRequest#full()} field value.
     *
     * @param full Field value.
     * @return {@code this}.
     */
    ReadWriteSingleRowPkReplicaRequestBuilder full(boolean full);

    /**
     * Returns the value of the {@link ReadWriteSingleRowPkReplicaRequest#full()} field.
     *
     * @return Field value.
     */
    boolean full();

    /**
     * Set the {@link ReadWriteSingleRowPkReplicaRequest#groupId()} field value.
     *
     * @param groupId Field value.
     * @return {@code this}.
     */
    ReadWriteSingleRowPkReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId);

    /**
     * Returns the value of the {@link ReadWriteSingleRowPkReplicaRequest#groupId()} field.
     *
     * @return Field value.
     */
    ReplicationGroupIdMessage groupId();

    /**
     * Set the {@link ReadWriteSingleRowPkReplicaRequest#primaryKey()} field value.
     *
     * @param primaryKey Field value.
     * @return {@code this}.
     */
    ReadWriteSingleRowPkReplicaRequestBuilder primaryKey(ByteBuffer primaryKey);

    /**
     * Returns the value of the {@link ReadWriteSingleRowPkReplicaRequest#primaryKey()} field.
     *
     * @return Field value.
     */
    ByteBuffer primaryKey();

    /**
     * Set the {@link ReadWriteSingleRowPkReplicaRequest#requestType()} field value.
     *
     * @param requestType Field value.
     * @return {@code this}.
     */
    ReadWriteSingleRowPkReplicaRequestBuilder requestType(RequestType requestType);

    /**
     * Returns the value of the {@link ReadWriteSingleRowPkReplicaRequest#requestType()} field.
     *
     * @return Field value.
     */
    RequestType requestType();

    /**
     * Set the {@link ReadWriteSingleRowPkReplicaRequest#schemaVersion()} field value.
     *
     * @param schemaVersion Field value.
     * @return {@code this}.
     */
    ReadWriteSingleRowPkReplicaRequestBuilder schemaVersion(int schemaVersion);

    /**
     * Returns the value of the {@link ReadWriteSingleRowPkReplicaRequest#schemaVersion()} field.
     *
     * @return Field value.
     */
    int schemaVersion();

    /**
     * Set the {@link ReadWriteSingleRowPkReplicaRequest#tableId()} field value.
     *
     * @param tableId Field value.
     * @return {@code this}.
     */
    ReadWriteSingleRowPkReplicaRequestBuilder tableId(int tableId);

    /**
     * Returns the value of the {@link ReadWriteSingleRowPkReplicaRequest#tableId()} field.
     *
     * @return Field value.
     */
    int tableId();

    /**
     * Set the {@link ReadWriteSingleRowPkReplicaRequest#timestamp()} field value.
     *
     * @param timestamp Field value.
     * @return {@code this}.
     */
    ReadWriteSingleRowPkReplicaRequestBuilder timestamp(@Nullable HybridTimestamp timestamp);

    /**
     * Returns the value of the {@link ReadWriteSingleRowPkReplicaRequest#timestamp()} field.
     *
     * @return Field value.
     */
    @Nullable
    HybridTimestamp timestamp();

    /**
     * Set the {@link ReadWriteSingleRowPkReplicaRequest#transactionId()} field value.
     *
     * @param transactionId Field value.
     * @return {@code this}.
     */
    ReadWriteSingleRowPkReplicaRequestBuilder transactionId(UUID transactionId);

    /**
     * Returns the value of the {@link ReadWriteSingleRowPkReplicaRequest#transactionId()} field.
     *
     * @return Field value.
     */
    UUID transactionId();

    /**
     * Build the message.
     *
     * @return Built message.
     * @throws NullPointerException If any of the message fields marked as {@link org.jetbrains.annotations.NotNull} are not initialized.
     */
    ReadWriteSingleRowPkReplicaRequest build();
}
