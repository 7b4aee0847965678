/*
 * Declares the fluent builder for a swap-row read-write replica request. Each setter stores one
 * field and returns the builder so calls can be chained, each matching getter reads the stored
 * value back, and build turns the collected values into an immutable request. In the Impl class,
 * setters for reference fields other than timestamp reject null, and build checks again, so every
 * such field must be set before build is called.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.jetbrains.annotations.Nullable;

public interface ReadWriteSwapRowReplicaRequestBuilder {
    ReadWriteSwapRowReplicaRequestBuilder commitPartitionId(TablePartitionIdMessage commitPartitionId);
    
    TablePartitionIdMessage commitPartitionId();
    
    ReadWriteSwapRowReplicaRequestBuilder coordinatorId(UUID coordinatorId);
    
    UUID coordinatorId();
    
    ReadWriteSwapRowReplicaRequestBuilder enlistmentConsistencyToken(Long enlistmentConsistencyToken);
    
    Long enlistmentConsistencyToken();
    
    /**
     * Primitive fields that are never set keep false or 0 when build runs.
     */
    ReadWriteSwapRowReplicaRequestBuilder full(boolean full);
    
    boolean full();
    
    ReadWriteSwapRowReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId);
    
    ReplicationGroupIdMessage groupId();
    
    ReadWriteSwapRowReplicaRequestBuilder newBinaryTuple(ByteBuffer newBinaryTuple);
    
    ByteBuffer newBinaryTuple();
    
    ReadWriteSwapRowReplicaRequestBuilder oldBinaryTuple(ByteBuffer oldBinaryTuple);
    
    ByteBuffer oldBinaryTuple();
    
    ReadWriteSwapRowReplicaRequestBuilder requestType(RequestType requestType);
    
    RequestType requestType();
    
    ReadWriteSwapRowReplicaRequestBuilder schemaVersion(int schemaVersion);
    
    int schemaVersion();
    
    ReadWriteSwapRowReplicaRequestBuilder tableId(int tableId);
    
    int tableId();
    
    /**
     * This is the only reference field that may stay null; a null passed here is stored as is and
     * reaches the built request.
     */
    ReadWriteSwapRowReplicaRequestBuilder timestamp(@Nullable HybridTimestamp timestamp);
    
    @Nullable HybridTimestamp timestamp();
    
    ReadWriteSwapRowReplicaRequestBuilder transactionId(UUID transactionId);
    
    UUID transactionId();
    
    ReadWriteSwapRowReplicaRequest build();
}
