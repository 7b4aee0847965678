// Stand-in for the host platform's generated builder of TxStateMetaAbandonedMessage.
package org.apache.ignite.internal.tx.message;

import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.apache.ignite.internal.tx.TxState;
import org.jetbrains.annotations.Nullable;

public interface TxStateMetaAbandonedMessageBuilder {
    TxStateMetaAbandonedMessageBuilder cleanupCompletionTimestamp(@Nullable Long cleanupCompletionTimestamp);

    TxStateMetaAbandonedMessageBuilder commitPartitionId(@Nullable TablePartitionIdMessage commitPartitionId);

    TxStateMetaAbandonedMessageBuilder commitTimestamp(@Nullable HybridTimestamp commitTimestamp);

    TxStateMetaAbandonedMessageBuilder initialVacuumObservationTimestamp(@Nullable Long initialVacuumObservationTimestamp);

    TxStateMetaAbandonedMessageBuilder lastAbandonedMarkerTs(long lastAbandonedMarkerTs);

    TxStateMetaAbandonedMessageBuilder txCoordinatorId(@Nullable UUID txCoordinatorId);

    TxStateMetaAbandonedMessageBuilder txState(TxState txState);

    @Nullable Long cleanupCompletionTimestamp();

    @Nullable TablePartitionIdMessage commitPartitionId();

    @Nullable HybridTimestamp commitTimestamp();

    @Nullable Long initialVacuumObservationTimestamp();

    long lastAbandonedMarkerTs();

    @Nullable UUID txCoordinatorId();

    TxState txState();

    TxStateMetaAbandonedMessage build();
}
