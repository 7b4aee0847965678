// Stand-in for the host platform's network message TxStateMetaAbandonedMessage (the getters of its generated TxStateMetaAbandonedMessageImpl).
package org.apache.ignite.internal.tx.message;

import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.apache.ignite.internal.tx.TxState;
import org.jetbrains.annotations.Nullable;

public interface TxStateMetaAbandonedMessage extends NetworkMessage {
    @Nullable Long cleanupCompletionTimestamp();

    @Nullable TablePartitionIdMessage commitPartitionId();

    @Nullable HybridTimestamp commitTimestamp();

    @Nullable Long initialVacuumObservationTimestamp();

    long lastAbandonedMarkerTs();

    @Nullable UUID txCoordinatorId();

    TxState txState();
}
