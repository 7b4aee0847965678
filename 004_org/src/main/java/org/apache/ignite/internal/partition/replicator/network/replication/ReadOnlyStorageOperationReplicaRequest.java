/*
 * Read-only replica request that carries a storage operation, marked for marshalling, together
 * with a batch size, scan id, transaction id and coordinator id on top of the inherited request
 * fields.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.UUID;

import org.apache.ignite.internal.network.annotations.Marshallable;
import org.apache.ignite.internal.network.annotations.Transferable;
import org.apache.ignite.internal.storage.operation.StorageOptimizedOperation;

/**
 * Replica request for a read-only storage operation.
 */
@Transferable(32767)
public interface ReadOnlyStorageOperationReplicaRequest extends ReadOnlyReplicaRequest {
    @Marshallable
    StorageOptimizedOperation storageOperation();

    int batchSize();

    long scanId();

    UUID transactionId();

    UUID coordinatorId();
}
