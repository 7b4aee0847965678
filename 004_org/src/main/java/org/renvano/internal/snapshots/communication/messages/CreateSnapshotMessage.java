package org.renvano.internal.snapshots.communication.messages;

import java.util.Set;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.annotations.Transferable;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotType;
import org.jetbrains.annotations.Nullable;

/**
 * Message requesting the creation of a snapshot.
 */
@Transferable(1)
public interface CreateSnapshotMessage extends NetworkMessage {
    /**
     * Must not be null; both the builder and the build step reject null.
     */
    Set<String> tableNames();

    long timestampLong();

    /** Names of the structures to snapshot. */
    @Nullable
    Set<String> structureNames();

    /** Name of the snapshot destination. */
    @Nullable
    String destination();

    /** Name of the encryption provider. */
    @Nullable
    String encryptionProviderName();

    int snapshotTypeOrdinal();

    /**
     * Turns the raw long sent on the wire into a hybrid timestamp; only the long is transferred.
     */
    default HybridTimestamp timestamp() {
        return HybridTimestamp.hybridTimestamp(timestampLong());
    }

    /**
     * Only the ordinal crosses the network, so both sides must share the same constant order in
     * the snapshot type enum.
     */
    default SnapshotType snapshotType() {
        return SnapshotType.fromOrdinal(snapshotTypeOrdinal());
    }
}
