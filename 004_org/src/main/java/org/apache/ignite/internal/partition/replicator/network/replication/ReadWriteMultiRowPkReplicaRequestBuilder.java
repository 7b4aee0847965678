package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.jetbrains.annotations.Nullable;

/**
 * Builder.
 */
public interface ReadWriteMultiRowPkReplicaRequestBuilder {
    /**
     * Sets commitPartitionId.
     *
     * @param commitPartitionId Commit partition id.
     * @return Builder.
     */
    ReadWriteMultiRowPkReplicaRequestBuilder commitPartitionId(TablePartitionIdMessage commitPartitionId);

    /**
     * Returns commitPartitionId.
     *
     * @return Commit partition id.
     */
    TablePartitionIdMessage commitPartitionId();

    /**
     * Sets coordinatorId.
     *
     * @param coordinatorId Coordinator id.
     * @return Builder.
     */
    ReadWriteMultiRowPkReplicaRequestBuilder coordinatorId(UUID coordinatorId);

    /**
     * Returns coordinatorId.
     *
     * @return Coordinator id.
     */
    UUID coordinatorId();

    /**
     * Sets enlistmentConsistencyToken.
     *
     * @param enlistmentConsistencyToken Enlistment consistency token.
     * @return Builder.
     */
    ReadWriteMultiRowPkReplicaRequestBuilder enlistmentConsistencyToken(Long enlistmentConsistencyToken);

    /**
     * Returns enlistmentConsistencyToken.
     *
     * @return Enlistment consistency token.
     */
    Long enlistmentConsistencyToken();

    /**
     * Sets full.
     *
     * @param full Full flag.
     * @return Builder.
     */
    ReadWriteMultiRowPkReplicaRequestBuilder full(boolean full);

    /**
     * Returns full.
     *
     * @return Full flag.
     */
    boolean full();

    /**
     * Sets groupId.
     *
     * @param groupId Group id.
     * @return Builder.
     */
    ReadWriteMultiRowPkReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId);

    /**
     * Returns groupId.
     *
     * @return Group id.
     */
    ReplicationGroupIdMessage groupId();

    /**
     * Sets primaryKeys.
     *
     * @param primaryKeys Primary keys.
     * @return Builder.
     */
    ReadWriteMultiRowPkReplicaRequestBuilder primaryKeys(List<ByteBuffer> primaryKeys);

    /**
     * Returns primaryKeys.
     *
     * @return Primary keys.
     */
    List<ByteBuffer> primaryKeys();

    /**
     * Sets requestType.
     *
     * @param requestType Type of request.
     * @return Builder.
     */
    ReadWriteMultiRowPkReplicaRequestBuilder requestType(RequestType requestType);

    /**
     * Returns requestType.
     *
     * @return Type of request.
     */
    RequestType requestType();

    /**
     * Sets schemaVersion.
     *
     * @param schemaVersion Schema version.
     * @return Builder.
     */
    ReadWriteMultiRowPkReplicaRequestBuilder schemaVersion(int schemaVersion);

    /**
     * Returns schemaVersion.
     *
     * @return Schema version.
     */
    int schemaVersion();

    /**
     * Sets skipDelayedAck.
     *
     * @param skipDelayedAck Skip delayed acknowledgements flag.
     * @return Builder.
     */
    ReadWriteMultiRowPkReplicaRequestBuilder skipDelayedAck(boolean skipDelayedAck);

    /**
     * Returns skipDelayedAck.
     *
     * @return Skip delayed acknowledgements flag.
     */
    boolean skipDelayedAck();

    /**
     * Sets tableId.
     *
     * @param tableId Table id.
     * @return Builder.
     */
    ReadWriteMultiRowPkReplicaRequestBuilder tableId(int tableId);

    /**
     * Returns tableId.
     *
     * @return Table id.
     */
    int tableId();

    /**
     * Sets timestamp.
     *
     * @param timestamp Request timestamp.
     * @return Builder.
     */
    ReadWriteMultiRowPkReplicaRequestBuilder timestamp(@Nullable HybridTimestamp timestamp);

    /**
     * Returns timestamp.
     *
     * @return Request timestamp.
     */
    @Nullable
    HybridTimestamp timestamp();

    /**
     * Sets transactionId.
     *
     * @param transactionId Транзакция ID.
     * @return Builder.
     */
    ReadWriteMultiRowPkReplicaRequestBuilder transactionId(UUID transactionId);

    /**
     * Returns transactionId.
     *
     * @return Транзакция ID.
     */
    UUID transactionId();

    /**
     * Builds the message.
     *
     * @return Built message.
     */
    ReadWriteMultiRowPkReplicaRequest build();
}
