/*
 * Carries an immutable transaction-state snapshot for the finishing step. It holds the same values
 * as the abandoned message except the marker timestamp: five optional values and a required
 * TxState. Instances come only from the nested Builder, whose build() rejects a missing txState.
 * serializer() supplies the writer, and TxStateMetaFinishingMessageDeserializer rebuilds instances
 * through this builder. The marshal hooks touch only the nested commitPartitionId message.
 */
package org.apache.ignite.internal.tx.message;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.Objects;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.marshal.UserObjectMarshaller;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;
import org.apache.ignite.internal.tx.TxState;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of {@link TxStateMetaFinishingMessage}.
 */
public class TxStateMetaFinishingMessageImpl implements TxStateMetaFinishingMessage, Cloneable {
    /**
     * This shares group 5 with the abandoned message. TYPE 17 is what tells the two apart in the
     * header.
     */
    public static final short GROUP_TYPE = 5;

    public static final short TYPE = 17;

    /**
     * Each field except txState may be null. The annotations make S.toString print every field.
     */
    @IgniteToStringInclude
    private final Long cleanupCompletionTimestamp;

    @IgniteToStringInclude
    private final TablePartitionIdMessage commitPartitionId;

    @IgniteToStringInclude
    private final HybridTimestamp commitTimestamp;

    @IgniteToStringInclude
    private final Long initialVacuumObservationTimestamp;

    @IgniteToStringInclude
    private final UUID txCoordinatorId;

    @IgniteToStringInclude
    private final TxState txState;

    /** Constructor. */
    private TxStateMetaFinishingMessageImpl(
            @Nullable Long cleanupCompletionTimestamp,
            @Nullable TablePartitionIdMessage commitPartitionId,
            @Nullable HybridTimestamp commitTimestamp,
            @Nullable Long initialVacuumObservationTimestamp,

            @Nullable UUID txCoordinatorId,
            TxState txState
    ) {
        // Only Builder.build() calls this constructor. References are stored as given, with no
        // defensive copies.
        this.cleanupCompletionTimestamp = cleanupCompletionTimestamp;
        this.commitPartitionId = commitPartitionId;
        this.commitTimestamp = commitTimestamp;
        this.initialVacuumObservationTimestamp = initialVacuumObservationTimestamp;

        this.txCoordinatorId = txCoordinatorId;
        this.txState = txState;
    }

    @Override
    public @Nullable Long cleanupCompletionTimestamp() {
        return cleanupCompletionTimestamp;
    }

    @Override
    public @Nullable TablePartitionIdMessage commitPartitionId() {
        return commitPartitionId;
    }

    @Override
    public @Nullable HybridTimestamp commitTimestamp() {
        return commitTimestamp;
    }

    @Override
    public @Nullable Long initialVacuumObservationTimestamp() {
        return initialVacuumObservationTimestamp;
    }

    @Override
    public @Nullable UUID txCoordinatorId() {
        return txCoordinatorId;
    }

    @Override
    public TxState txState() {
        return txState;
    }

    @Override
    public MessageSerializer serializer() {
        return TxStateMetaFinishingMessageSerializer.INSTANCE;
    }

    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    @Override
    public String toString() {
        return S.toString(TxStateMetaFinishingMessageImpl.class, this);
    }

    @Override
    public short messageType() {
        return TYPE;
    }

    /**
     * Two messages are equal only when they have the exact same class and all six fields match,
     * with null equal to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass())  {
            return false;
        }

        TxStateMetaFinishingMessageImpl that = (TxStateMetaFinishingMessageImpl) o;

        return Objects.equals(cleanupCompletionTimestamp, that.cleanupCompletionTimestamp)
                && Objects.equals(commitPartitionId, that.commitPartitionId)
                && Objects.equals(commitTimestamp, that.commitTimestamp)
                && Objects.equals(initialVacuumObservationTimestamp, that.initialVacuumObservationTimestamp)
                && Objects.equals(txCoordinatorId, that.txCoordinatorId)
                && Objects.equals(txState, that.txState);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Hashing covers exactly the six fields that equals compares, which keeps the two
        // consistent.
        result = Objects.hash(
                cleanupCompletionTimestamp,
                commitPartitionId,
                commitTimestamp,
                initialVacuumObservationTimestamp,
                txCoordinatorId,
                txState
        );
        return result;
    }

    /**
     * The copy is shallow, so nested objects such as commitPartitionId are shared with the
     * original. The AssertionError is reachable only if Cloneable were dropped.
     */
    @Override
    public TxStateMetaFinishingMessageImpl clone() {
        try {
            return (TxStateMetaFinishingMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Every call yields a fresh builder with all fields null.
     */
    public static TxStateMetaFinishingMessageBuilder builder() {
        return new TxStateMetaFinishingMessageImpl.Builder();
    }

    /**
     * Builder for {@link TxStateMetaFinishingMessageImpl}.
     */
    private static class Builder implements TxStateMetaFinishingMessageBuilder {
        /**
         * The builder holds mutable values that persist between build() calls, so one builder can
         * produce several messages. The deserializer relies on this, setting fields one by one
         * across resumed reads.
         */
        private Long cleanupCompletionTimestamp;

        private TablePartitionIdMessage commitPartitionId;

        private HybridTimestamp commitTimestamp;

        private Long initialVacuumObservationTimestamp;

        private @Nullable UUID txCoordinatorId;

        private TxState txState;

        @Override
        public TxStateMetaFinishingMessageBuilder cleanupCompletionTimestamp(@Nullable Long cleanupCompletionTimestamp) {
            this.cleanupCompletionTimestamp = cleanupCompletionTimestamp;
            return this;
        }

        @Override
        public TxStateMetaFinishingMessageBuilder commitPartitionId(@Nullable TablePartitionIdMessage commitPartitionId) {
            this.commitPartitionId = commitPartitionId;
            return this;
        }

        @Override
        public TxStateMetaFinishingMessageBuilder commitTimestamp(@Nullable HybridTimestamp commitTimestamp) {
            this.commitTimestamp = commitTimestamp;
            return this;
        }

        @Override
        public TxStateMetaFinishingMessageBuilder initialVacuumObservationTimestamp(@Nullable Long initialVacuumObservationTimestamp) {
            this.initialVacuumObservationTimestamp = initialVacuumObservationTimestamp;
            return this;
        }

        @Override
        public TxStateMetaFinishingMessageBuilder txCoordinatorId(@Nullable UUID txCoordinatorId) {
            this.txCoordinatorId = txCoordinatorId;
            return this;
        }

        @Override
        public TxStateMetaFinishingMessageBuilder txState(TxState txState) {
            // A null argument is rejected with NullPointerException at once, keeping any earlier
            // value.
            this.txState = Objects.requireNonNull(txState, "txState is not marked @Nullable");
            return this;
        }

        @Override
        public @Nullable Long cleanupCompletionTimestamp() {
            return cleanupCompletionTimestamp;
        }

        @Override
        public @Nullable TablePartitionIdMessage commitPartitionId() {
            return commitPartitionId;
        }

        @Override
        public @Nullable HybridTimestamp commitTimestamp() {
            return commitTimestamp;
        }

        @Override
        public @Nullable Long initialVacuumObservationTimestamp() {
            return initialVacuumObservationTimestamp;
        }

        @Override
        public @Nullable UUID txCoordinatorId() {
            return txCoordinatorId;
        }

        @Override
        public TxState txState() {
            return txState;
        }

        @Override
        public TxStateMetaFinishingMessage build() {
            // txState is checked again because its setter may never have been called. Each call
            // produces a new message from the current builder values.
            return new TxStateMetaFinishingMessageImpl(
                    cleanupCompletionTimestamp,

                    commitPartitionId,

                    commitTimestamp,

                    initialVacuumObservationTimestamp,

                    txCoordinatorId,

                    Objects.requireNonNull(txState, "txState is not marked @Nullable")
            );
        }
    }

    /**
     * commitPartitionId is the only field that is itself a message, so only it can contribute
     * descriptor ids. The incoming set is returned as the result.
     */
    @Override
    public IntSet prepareMarshal(IntSet usedDescriptors, Object marshaller0) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshaller0;

        if (this.commitPartitionId != null) {
            this.commitPartitionId.prepareMarshal(usedDescriptors, marshaller);
        }
        return usedDescriptors;
    }

    /**
     * This restores the nested commitPartitionId after receipt and is skipped when that field is
     * null. A marshaller of another type fails the cast with ClassCastException.
     */
    @Override
    public void unmarshal(Object marshaller0, Object descriptors0) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshaller0;

        if (this.commitPartitionId != null) {
            this.commitPartitionId.unmarshal(marshaller, descriptors0);
        }
    }
}
