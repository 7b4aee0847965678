package org.renvano.internal.snapshots.communication.messages;

import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.annotations.SinceVersion;
import org.apache.ignite.internal.network.annotations.Transferable;
import org.jetbrains.annotations.Nullable;

/**
 * Message to start restoring a snapshot.
 */
@Transferable(2)
public interface RestoreSnapshotMessage extends NetworkMessage {
    /**
     * Identifier of the snapshot that is planned to be restored.
     */
    UUID targetSnapshotId();

    /** See {@link #tableNames()}. */
    @SinceVersion(1)
    Set<String> structureNames();

    /** Table names. */
    Set<String> tableNames();

    /**
     * Name of a snapshot source.
     */
    @Nullable
    String source();

    /**
     * Name of an encryption provider.
     */
    @Nullable
    String encryptionProviderName();

    /**
     * Indicates if the backup restoration can override unexpected local storage content.
     */
    @SinceVersion(1)
    boolean force();
}
