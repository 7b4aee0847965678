/*
 * Fluent builder for the storage operation request. Each setter stores one field and returns the
 * builder, each getter reads back the staged value, and build() produces the request. The storage
 * operation can be staged as an object or as a byte array; the deserializer fills only the byte
 * array form.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.storage.operation.StorageOptimizedOperation;

/**
 * Builder for the {@link ReadOnlyStorageOperationReplicaRequest}.
 */
public interface ReadOnlyStorageOperationReplicaRequestBuilder {
    ReadOnlyStorageOperationReplicaRequestBuilder batchSize(int batchSize);

    int batchSize();

    ReadOnlyStorageOperationReplicaRequestBuilder coordinatorId(UUID coordinatorId);

    UUID coordinatorId();

    ReadOnlyStorageOperationReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId);

    ReplicationGroupIdMessage groupId();

    ReadOnlyStorageOperationReplicaRequestBuilder readTimestamp(HybridTimestamp readTimestamp);

    HybridTimestamp readTimestamp();

    ReadOnlyStorageOperationReplicaRequestBuilder scanId(long scanId);

    long scanId();

    ReadOnlyStorageOperationReplicaRequestBuilder storageOperation(StorageOptimizedOperation storageOperation);

    StorageOptimizedOperation storageOperation();

    ReadOnlyStorageOperationReplicaRequestBuilder transactionId(UUID transactionId);

    UUID transactionId();

    ReadOnlyStorageOperationReplicaRequestBuilder usePrimary(boolean usePrimary);

    boolean usePrimary();

    /**
     * Raw bytes of the storage operation as read from the network; the deserializer sets this
     * instead of storageOperation().
     */
    ReadOnlyStorageOperationReplicaRequestBuilder storageOperationByteArray(byte[] storageOperationByteArray);

    byte[] storageOperationByteArray();

    ReadOnlyStorageOperationReplicaRequest build();
}
