package org.apache.ignite.internal.partition.replicator.network.replication;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;

/**
 * Builder for ReadOnlyMultiRowPkReplicaRequest.
 */
public interface ReadOnlyMultiRowPkReplicaRequestBuilder {
    /**
     * Sets groupId to builder.
     *
     * @param groupId Object to build the value.
     * @return {@code this}.
     */
    ReadOnlyMultiRowPkReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId);

    /**
     * Gets groupId from the builder.
     *
     * @return groupId.
     */
    ReplicationGroupIdMessage groupId();

    /**
     * Sets primary keys to builder.
     *
     * @param rows Primary keys.
     * @return {@code This} builder instance.
     */
    ReadOnlyMultiRowPkReplicaRequestBuilder primaryKeys(List<ByteBuffer> rows);

    /**
     * Gets primary keys from builder.
     *
     * @return Primary keys.
     */
    List<ByteBuffer> primaryKeys();

    /** Sets read timestamp to builder. */
    ReadOnlyMultiRowPkReplicaRequestBuilder readTimestamp(HybridTimestamp readTimestamp);

    /** Gets read timestamp from builder. */
    HybridTimestamp readTimestamp();

    /** Sets request type to builder. */
    ReadOnlyMultiRowPkReplicaRequestBuilder requestType(RequestType requestType);

    /** Gets request type from builder. */
    RequestType requestType();

    /**
     * Sets schema version to builder.
     *
     * @param schemaVersion Schema version.
     * @return {@code This} builder instance.
     */
    ReadOnlyMultiRowPkReplicaRequestBuilder schemaVersion(int schemaVersion);

    /**
     * Gets schema version from builder.
     *
     * @return Schema version.
     */
    int schemaVersion();

    /** Sets tableId to builder. */
    ReadOnlyMultiRowPkReplicaRequestBuilder tableId(int tableId);

    /** Gets tableId from builder. */
    int tableId();

    /** Sets usePrimary to builder. */
    ReadOnlyMultiRowPkReplicaRequestBuilder usePrimary(boolean usePrimary);

    /** Gets usePrimary from builder. */
    boolean usePrimary();

    /**
     * Builds the {@link ReadOnlyMultiRowPkReplicaRequest} object.
     *
     * @return Built {@link ReadOnlyMultiRowPkReplicaRequest} object.
     */
    ReadOnlyMultiRowPkReplicaRequest build();
}
