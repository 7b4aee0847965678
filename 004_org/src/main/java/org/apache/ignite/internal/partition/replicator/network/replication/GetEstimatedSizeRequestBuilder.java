package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;

/**
 * Builder for the {@link GetEstimatedSizeRequest}.
 */
public interface GetEstimatedSizeRequestBuilder {
    /** Enlistment consistency token. */
    GetEstimatedSizeRequestBuilder enlistmentConsistencyToken(Long enlistmentConsistencyToken);
    /**
     * Reads back the value that has been set, which is null until the setter is called.
     */
    Long enlistmentConsistencyToken();

    /** Replication group id. */
    GetEstimatedSizeRequestBuilder groupId(ReplicationGroupIdMessage groupId);
    /**
     * Null until the setter is called.
     */
    ReplicationGroupIdMessage groupId();

    /** Builds the request. */
    GetEstimatedSizeRequest build();
}
