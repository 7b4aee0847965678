/*
 * Declares a network message with transferable id 9 describing one local snapshot: its ids,
 * creation time, and two sets of names. Only parentSnapshotId is marked nullable.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.annotations.Transferable;
import org.jetbrains.annotations.Nullable;

/**
 * Summary of a local snapshot's meta.
 */
@Transferable(9)
public interface LocalSnapshotMetaSummary extends NetworkMessage {
    UUID snapshotId();

    @Nullable UUID parentSnapshotId();

    long creationTimestamp();

    Set<String> targetNodeNames();

    Set<String> tableNames();
}
