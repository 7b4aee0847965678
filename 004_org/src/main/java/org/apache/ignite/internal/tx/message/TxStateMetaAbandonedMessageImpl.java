/*
 * Carries one immutable snapshot of a transaction's state metadata: six optional values, a
 * primitive marker timestamp and a required TxState. Callers obtain a mutable Builder from
 * builder(), set values in any order, and call build(), which rejects a missing txState. The
 * message hands out TxStateMetaAbandonedMessageSerializer.INSTANCE from serializer() for writing.
 * The marshal hooks, prepareMarshal before sending and unmarshal after receipt, reach only the
 * nested commitPartitionId message. The other fields are plain values that need no marshal
 * preparation.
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
 * Implementation of {@link TxStateMetaAbandonedMessage}.
 */
public class TxStateMetaAbandonedMessageImpl implements TxStateMetaAbandonedMessage, Cloneable {
    /**
     * groupType() and messageType() return this pair, and the serializer writes both into the
     * header. The finishing message shares group 5 but uses TYPE 17, so only the type number tells
     * the two apart.
     */
    public static final short GROUP_TYPE = 5;

    public static final short TYPE = 16;

    @IgniteToStringInclude
    private final Long cleanupCompletionTimestamp;

    @IgniteToStringInclude
    private final TablePartitionIdMessage commitPartitionId;

    @IgniteToStringInclude
    private final HybridTimestamp commitTimestamp;

    @IgniteToStringInclude
    private final Long initialVacuumObservationTimestamp;

    /**
     * This field is a primitive, so it is never null, and a builder that never sets it yields 0.
     * It is the one field the finishing message lacks.
     */
    @IgniteToStringInclude
    private final long lastAbandonedMarkerTs;

    @IgniteToStringInclude
    private final UUID txCoordinatorId;

    /**
     * This is the only reference field that build() requires to be non-null.
     */
    @IgniteToStringInclude
    private final TxState txState;

    /** Constructor. */
    private TxStateMetaAbandonedMessageImpl(
            @Nullable Long cleanupCompletionTimestamp,
            @Nullable TablePartitionIdMessage commitPartitionId,
            @Nullable HybridTimestamp commitTimestamp,
            @Nullable Long initialVacuumObservationTimestamp,

            long lastAbandonedMarkerTs,
            @Nullable UUID txCoordinatorId,
            TxState txState
    ) {
        // Only Builder.build() reaches this private constructor. It stores each reference as
        // given, so the message shares those objects with the builder's caller.
        this.cleanupCompletionTimestamp = cleanupCompletionTimestamp;
        this.commitPartitionId = commitPartitionId;
        this.commitTimestamp = commitTimestamp;
        this.initialVacuumObservationTimestamp = initialVacuumObservationTimestamp;

        this.lastAbandonedMarkerTs = lastAbandonedMarkerTs;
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
    public long lastAbandonedMarkerTs() {
        return lastAbandonedMarkerTs;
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
        return TxStateMetaAbandonedMessageSerializer.INSTANCE;
    }

    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    @Override
    public String toString() {
        return S.toString(TxStateMetaAbandonedMessageImpl.class, this);
    }

    @Override
    public short messageType() {
        return TYPE;
    }

    /**
     * The strict getClass() check means an instance of any other class is never equal, even one
     * that implements the same interface. Equality compares all seven fields, with null equal to
     * null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass())  {
            return false;
        }

        TxStateMetaAbandonedMessageImpl that = (TxStateMetaAbandonedMessageImpl) o;

        return Objects.equals(cleanupCompletionTimestamp, that.cleanupCompletionTimestamp)
                && Objects.equals(commitPartitionId, that.commitPartitionId)
                && Objects.equals(commitTimestamp, that.commitTimestamp)
                && Objects.equals(initialVacuumObservationTimestamp, that.initialVacuumObservationTimestamp)
                && Objects.equals(txCoordinatorId, that.txCoordinatorId)
                && Objects.equals(txState, that.txState)
                && lastAbandonedMarkerTs == that.lastAbandonedMarkerTs;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // This hashes the same seven fields that equals compares, so equal messages get equal
        // hashes. The primitive timestamp is boxed to Long by Objects.hash.
        result = Objects.hash(
                lastAbandonedMarkerTs,
                cleanupCompletionTimestamp,
                commitPartitionId,
                commitTimestamp,
                initialVacuumObservationTimestamp,
                txCoordinatorId,
                txState
        );
        return result;
    }

    @Override
    public TxStateMetaAbandonedMessageImpl clone() {
        try {
            return (TxStateMetaAbandonedMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each call returns a new, independent builder whose fields start at null, or 0 for the marker
     * timestamp.
     */
    public static TxStateMetaAbandonedMessageBuilder builder() {
        return new TxStateMetaAbandonedMessageImpl.Builder();
    }

    /**
     * Builder for {@link TxStateMetaAbandonedMessageImpl}.
     */
    private static class Builder implements TxStateMetaAbandonedMessageBuilder {
        /**
         * The builder is mutable and unsynchronized. Its values stay until overwritten, so one
         * builder can produce several messages.
         */
        private Long cleanupCompletionTimestamp;

        private TablePartitionIdMessage commitPartitionId;

        private HybridTimestamp commitTimestamp;

        private Long initialVacuumObservationTimestamp;

        private long lastAbandonedMarkerTs;

        private @Nullable UUID txCoordinatorId;

        private TxState txState;

        @Override
        public TxStateMetaAbandonedMessageBuilder cleanupCompletionTimestamp(@Nullable Long cleanupCompletionTimestamp) {
            this.cleanupCompletionTimestamp = cleanupCompletionTimestamp;
            return this;
        }

        @Override
        public TxStateMetaAbandonedMessageBuilder commitPartitionId(@Nullable TablePartitionIdMessage commitPartitionId) {
            this.commitPartitionId = commitPartitionId;
            return this;
        }

        @Override
        public TxStateMetaAbandonedMessageBuilder commitTimestamp(@Nullable HybridTimestamp commitTimestamp) {
            this.commitTimestamp = commitTimestamp;
            return this;
        }

        @Override
        public TxStateMetaAbandonedMessageBuilder initialVacuumObservationTimestamp(@Nullable Long initialVacuumObservationTimestamp) {
            this.initialVacuumObservationTimestamp = initialVacuumObservationTimestamp;
            return this;
        }

        @Override
        public TxStateMetaAbandonedMessageBuilder lastAbandonedMarkerTs(long lastAbandonedMarkerTs) {
            this.lastAbandonedMarkerTs = lastAbandonedMarkerTs;
            return this;
        }

        @Override
        public TxStateMetaAbandonedMessageBuilder txCoordinatorId(@Nullable UUID txCoordinatorId) {
            this.txCoordinatorId = txCoordinatorId;
            return this;
        }

        @Override
        public TxStateMetaAbandonedMessageBuilder txState(TxState txState) {
            // A null argument throws NullPointerException here, before assignment, so the
            // previously set txState stays in place.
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
        public long lastAbandonedMarkerTs() {
            return lastAbandonedMarkerTs;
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
        public TxStateMetaAbandonedMessage build() {
            // The second null check covers a builder whose txState setter was never called. Each
            // build() call creates a new message from the builder's current values.
            return new TxStateMetaAbandonedMessageImpl(
                    cleanupCompletionTimestamp,

                    commitPartitionId,

                    commitTimestamp,

                    initialVacuumObservationTimestamp,

                    lastAbandonedMarkerTs,

                    txCoordinatorId,

                    Objects.requireNonNull(txState, "txState is not marked @Nullable")
            );
        }
    }

    /**
     * Only commitPartitionId is itself a network message, so only it gets the chance to add
     * descriptor ids. The same set that came in is returned, possibly extended by the nested call.
     */
    @Override
    public IntSet prepareMarshal(IntSet usedDescriptors, Object marshaller0) throws Exception {
        // Passing any other marshaller type fails here with ClassCastException.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshaller0;

        if (this.commitPartitionId != null) {
            this.commitPartitionId.prepareMarshal(usedDescriptors, marshaller);
        }
        return usedDescriptors;
    }

    /**
     * This mirrors prepareMarshal, restoring only the nested commitPartitionId, and does nothing
     * when that field is null.
     */
    @Override
    public void unmarshal(Object marshaller0, Object descriptors0) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshaller0;

        if (this.commitPartitionId != null) {
            this.commitPartitionId.unmarshal(marshaller, descriptors0);
        }
    }
}
