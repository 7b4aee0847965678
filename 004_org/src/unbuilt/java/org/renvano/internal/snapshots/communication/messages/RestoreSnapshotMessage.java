/*
 * Network message for restoring a snapshot, marked @Transferable(2). It carries a snapshot id,
 * table names and a raw long timestamp.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.annotations.Transferable;

/**
 * Message containing the request to restore a table snapshot.
 */
@Transferable(2)
public interface RestoreSnapshotMessage extends NetworkMessage {
    UUID targetSnapshotId();

    long timestampLong();

    Set<String> tableNames();

    /**
     * Wraps the raw long value as a HybridTimestamp on every call.
     */
    default HybridTimestamp timestamp() {
        return HybridTimestamp.hybridTimestamp(timestampLong());
    }
}
