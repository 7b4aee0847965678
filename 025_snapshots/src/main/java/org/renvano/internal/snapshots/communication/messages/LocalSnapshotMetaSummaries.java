/*
 * Declares a network message with transferable id 10 that carries a list of snapshot summaries,
 * used as the value type in the response map.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.List;

import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.annotations.Transferable;

/**
 * Collection of {@link LocalSnapshotMetaSummary}s.
 */
@Transferable(10)
public interface LocalSnapshotMetaSummaries extends NetworkMessage {
    List<LocalSnapshotMetaSummary> summaries();
}
