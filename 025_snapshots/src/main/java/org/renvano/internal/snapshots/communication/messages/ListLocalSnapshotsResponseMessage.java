/*
 * Network message, type 8, that maps each URI name to a LocalSnapshotMetaSummaries value.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Map;

import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.annotations.Transferable;

@Transferable(8)
public interface ListLocalSnapshotsResponseMessage extends NetworkMessage {
    Map<String, LocalSnapshotMetaSummaries> snapshotSummariesByUriName();
}
