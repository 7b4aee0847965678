/*
 * Defines the builder for a single-row primary-key read-only request: each of the seven fields has
 * a setter that returns the builder for chaining and a getter that reads the current value. The
 * deserializer fills one builder field by field as it reads the stream, then calls build to get
 * the finished message.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;

public interface ReadOnlySingleRowPkReplicaRequestBuilder {
    ReadOnlySingleRowPkReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId);

    ReplicationGroupIdMessage groupId();

    ReadOnlySingleRowPkReplicaRequestBuilder primaryKey(ByteBuffer primaryKey);

    ByteBuffer primaryKey();

    ReadOnlySingleRowPkReplicaRequestBuilder readTimestamp(HybridTimestamp readTimestamp);

    HybridTimestamp readTimestamp();

    ReadOnlySingleRowPkReplicaRequestBuilder requestType(RequestType requestType);

    RequestType requestType();

    ReadOnlySingleRowPkReplicaRequestBuilder schemaVersion(int schemaVersion);

    int schemaVersion();

    ReadOnlySingleRowPkReplicaRequestBuilder tableId(int tableId);

    int tableId();

    ReadOnlySingleRowPkReplicaRequestBuilder usePrimary(boolean usePrimary);

    boolean usePrimary();

    /**
     * The deserializer calls this from getMessage once all fields have been read.
     */
    ReadOnlySingleRowPkReplicaRequest build();
}
