// Stand-in for the host platform's response with a partition snapshot's multi-version rows.
package org.apache.ignite.internal.partition.replicator.network.raft;

import org.apache.ignite.internal.network.NetworkMessage;

public interface SnapshotMvDataResponse extends NetworkMessage {
    /** One row of the response, built by its deserializer. */
    interface ResponseEntry extends NetworkMessage {
    }
}
