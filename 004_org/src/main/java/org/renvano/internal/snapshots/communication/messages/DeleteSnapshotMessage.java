package org.renvano.internal.snapshots.communication.messages;

import java.util.UUID;

import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.annotations.Transferable;

/**
 * Message instructing the receiver to delete a snapshot.
 */
@Transferable(6)
public interface DeleteSnapshotMessage extends NetworkMessage {
    /**
     * Never null; the builder rejects null.
     */
    UUID targetSnapshotId();
}
