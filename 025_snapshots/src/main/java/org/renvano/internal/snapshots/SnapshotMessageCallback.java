package org.renvano.internal.snapshots;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.renvano.internal.snapshots.communication.messages.CreateSnapshotMessage;
import org.renvano.internal.snapshots.communication.messages.DeleteSnapshotMessage;
import org.renvano.internal.snapshots.communication.messages.RestoreSnapshotMessage;

/** Callbacks of {@link SnapshotMessageHandler} for the snapshot requests that reach the coordinator, with the coordinator's term. */
interface SnapshotMessageCallback {
    CompletableFuture<UUID> onCreateSnapshotMessageReceived(long term, CreateSnapshotMessage message);

    CompletableFuture<UUID> onRestoreSnapshotMessageReceived(long term, RestoreSnapshotMessage message);

    CompletableFuture<UUID> onDeleteSnapshotMessageReceived(long term, DeleteSnapshotMessage message);
}
