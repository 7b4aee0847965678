package org.apache.ignite.internal.tx.message;

import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.apache.ignite.internal.tx.TxState;
import org.jetbrains.annotations.Nullable;

/**
 * {@link TxStateMetaFinishingMessage} builder interface.
 */
public interface TxStateMetaFinishingMessageBuilder {
    /** Sets value for {@link TxStateMetaFinishingMessage#cleanupCompletionTimestamp()}. */
    TxStateMetaFinishingMessageBuilder cleanupCompletionTimestamp(@Nullable Long cleanupCompletionTimestamp);

    /** Gets a value for {@link TxStateMetaFinishingMessage#cleanupCompletionTimestamp()}. */
    @Nullable Long cleanupCompletionTimestamp();

    /** Sets value for {@link TxStateMetaFinishingMessage#commitPartitionId()}. */
    TxStateMetaFinishingMessageBuilder commitPartitionId(@Nullable TablePartitionIdMessage commitPartitionId);

    /** Gets a value for {@link TxStateMetaFinishingMessage#commitPartitionId()}. */
    @Nullable TablePartitionIdMessage commitPartitionId();

    /** Sets value for {@link TxStateMetaFinishingMessage#commitTimestamp()}. */
    TxStateMetaFinishingMessageBuilder commitTimestamp(@Nullable HybridTimestamp commitTimestamp);

    /** Gets a value for {@link TxStateMetaFinishingMessage#commitTimestamp()}. */
    @Nullable HybridTimestamp commitTimestamp();

    /** Sets value for {@link TxStateMetaFinishingMessage#initialVacuumObservationTimestamp()}. */
    TxStateMetaFinishingMessageBuilder initialVacuumObservationTimestamp(@Nullable Long initialVacuumObservationTimestamp);

    /** Gets a value for {@link TxStateMetaFinishingMessage#initialVacuumObservationTimestamp()}. */
    @Nullable Long initialVacuumObservationTimestamp();

    /** Sets value for {@link TxStateMetaFinishingMessage#txCoordinatorId()}. */
    TxStateMetaFinishingMessageBuilder txCoordinatorId(@Nullable UUID txCoordinatorId);

    /** Gets a value for {@link TxStateMetaFinishingMessage#txCoordinatorId()}. */
    @Nullable UUID txCoordinatorId();

    /** Sets value for {@link TxStateMetaFinishingMessage#txState()}. */
    TxStateMetaFinishingMessageBuilder txState(TxState txState);

    /** Gets a value for {@link TxStateMetaFinishingMessage#txState()}. */
    TxState txState();

    /** Builds a new instance of a {@link TxStateMetaFinishingMessage} object. */
    TxStateMetaFinishingMessage build();
}
