/*
 * Message reporting one partition's local state: its partition ID, a state enum value and a log
 * index, all held in final fields. Instances come only from the nested Builder, which demands a
 * non-null partitionId and state both in its setters and at build time. The serializer writes
 * logIndex, the nested partitionId and the state as a shifted ordinal. prepareMarshal and
 * unmarshal forward to the nested partitionId message, so its marshalling happens along with this
 * message.
 */
package org.apache.ignite.internal.partition.replicator.network.disaster;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.Objects;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.marshal.UserObjectMarshaller;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Local state of a partition.
 */
public class LocalPartitionStateMessageImpl implements LocalPartitionStateMessage, Cloneable {
    /** Group type. */
    public static final short GROUP_TYPE = 9;

    /** Message type. */
    public static final short TYPE = 100;

    /** Raft log index. */
    @IgniteToStringInclude
    private final long logIndex;

    /** Partition ID. */
    @IgniteToStringInclude
    private final TablePartitionIdMessage partitionId;

    /** Partition state. */
    @IgniteToStringInclude
    private final LocalPartitionStateEnum state;

    /**
     * Constructor.
     *
     * @param logIndex Raft log index.
     * @param partitionId Partition ID.
     * @param state Partition state.
     */
    private LocalPartitionStateMessageImpl(long logIndex, TablePartitionIdMessage partitionId, LocalPartitionStateEnum state) {
        // Stored as given; the Builder has already rejected a null partitionId or state.
        this.logIndex = logIndex;
        this.partitionId = partitionId;
        this.state = state;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long logIndex() {
        return logIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TablePartitionIdMessage partitionId() {
        return partitionId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalPartitionStateEnum state() {
        return state;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageSerializer serializer() {
        // Every instance shares the one serializer singleton.
        return LocalPartitionStateMessageSerializer.INSTANCE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short groupType() {
        // Written by the serializer as the first header value, together with messageType.
        return GROUP_TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return S.toString(LocalPartitionStateMessageImpl.class, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short messageType() {
        return TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        // Compares by getClass, so an instance of a subclass never equals an instance of this
        // class.
        if (other == null || this.getClass() != other.getClass())
            return false;

        var otherMessage = (LocalPartitionStateMessageImpl) other;

        // State is an enum, so Objects.equals on it amounts to identity; logIndex is compared by
        // value.
        return Objects.equals(this.partitionId, otherMessage.partitionId) && Objects.equals(this.state, otherMessage.state)
                   && this.logIndex == otherMessage.logIndex;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int result = 0;
        // Objects.hash boxes logIndex into a Long and combines the same three fields that equals
        // compares.
        result = Objects.hash(logIndex, partitionId, state);

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalPartitionStateMessageImpl clone() {
        try {
            // Shallow copy: the clone shares the same partitionId message object with the
            // original.
            return (LocalPartitionStateMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates a builder for LocalPartitionStateMessage.
     *
     * @return Builder.
     */
    public static LocalPartitionStateMessageBuilder builder() {
        // Returns a new builder with logIndex at 0 and a null partitionId and state until they are
        // set.
        return new Builder();
    }

    /**
     * LocalPartitionStateMessage builder.
     */
    private static class Builder implements LocalPartitionStateMessageBuilder {
        /** Raft log index. */
        private long logIndex;

        /** Partition ID. */
        private TablePartitionIdMessage partitionId;

        /** Partition state. */
        private LocalPartitionStateEnum state;

        /**
         * {@inheritDoc}
         */
        @Override
        public LocalPartitionStateMessageBuilder logIndex(long logIndex) {
            this.logIndex = logIndex;

            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public LocalPartitionStateMessageBuilder partitionId(TablePartitionIdMessage partitionId) {
            // Rejects null when the value is set rather than at build time.
            this.partitionId = Objects.requireNonNull(partitionId, "partitionId is not marked @Nullable");

            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public LocalPartitionStateMessageBuilder state(LocalPartitionStateEnum state) {
            this.state = Objects.requireNonNull(state, "state is not marked @Nullable");

            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public long logIndex() {
            return logIndex;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public TablePartitionIdMessage partitionId() {
            return partitionId;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public LocalPartitionStateEnum state() {
            return state;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public LocalPartitionStateMessage build() {
            // Both references are checked again because their setters may never have been called;
            // logIndex stays 0 if it was never set.
            return new LocalPartitionStateMessageImpl(logIndex, Objects.requireNonNull(partitionId, "partitionId is not marked @Nullable"),
                    Objects.requireNonNull(state, "state is not marked @Nullable"));
        }
    }

    @Override
    public IntSet prepareMarshal(IntSet usedDescriptors, Object marshallerObj) throws Exception {
        // The marshaller arrives as Object and is cast, so anything other than a
        // UserObjectMarshaller throws ClassCastException.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;


        // The work is delegated to the nested partitionId, and the same set instance that was
        // passed in is returned to the caller.
        if (this.partitionId != null)
            this.partitionId.prepareMarshal(usedDescriptors, marshaller);
        return usedDescriptors;
    }

    @Override
    public void unmarshal(Object marshallerObj, Object descriptorsObj) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;


        // Mirrors prepareMarshal: only the nested partitionId is unmarshalled, using the same
        // marshaller and descriptors.
        if (this.partitionId != null)
            this.partitionId.unmarshal(marshaller, descriptorsObj);
    }
}
