/*
 * Holds the values of one batch request plus a byte form of its shared state, and converts between
 * the two around a network send. On the sending side, prepareMarshal turns sharedState into bytes
 * and collects the user-type descriptor ids used; the serializer then writes those bytes. On the
 * receiving side, the deserializer fills only the bytes, and unmarshal turns them back into a
 * SharedState and drops the bytes. Instances come only from the nested Builder, which requires a
 * non-null queryId. Equality and hashing ignore the byte form.
 */
package org.apache.ignite.internal.sql.engine.message;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.Objects;
import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.marshal.MarshalledObject;
import org.apache.ignite.internal.network.serialization.marshal.UserObjectMarshaller;
import org.apache.ignite.internal.sql.engine.exec.SharedState;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Implementation class.
 */
public class QueryBatchRequestMessageImpl implements QueryBatchRequestMessage, Cloneable {
    /**
     * GroupType.
     */
    public static final short GROUP_TYPE = 4;

    /**
     * Type.
     */
    public static final short TYPE = 4;

    /**
     * Field value.
     */
    @IgniteToStringInclude
    private final int amountOfBatches;

    /**
     * Field value.
     */
    @IgniteToStringInclude
    private final long exchangeId;

    /**
     * Field value.
     */
    @IgniteToStringInclude
    private final long fragmentId;

    /**
     * Field value.
     */
    @IgniteToStringInclude
    private final UUID queryId;

    /**
     * Field value.
     */
    @IgniteToStringInclude
    private SharedState sharedState;

    /**
     * Marshalled field.
     */
    private byte[] sharedStateByteArray;

    /**
     * Constructor.
     *
     * @param amountOfBatches The field.
     * @param exchangeId The field.
     * @param fragmentId The field.
     * @param queryId The field.
     * @param sharedState The field.
     * @param sharedStateByteArray Marshalled field.
     */
    private QueryBatchRequestMessageImpl(
            int amountOfBatches,
            long exchangeId,
            long fragmentId,
            UUID queryId,
            SharedState sharedState,
            byte[] sharedStateByteArray
    ) {
        // Stores every value as given. Only queryId has been null-checked, by the builder, and the
        // byte array is kept by reference rather than copied.
        this.amountOfBatches = amountOfBatches;
        this.exchangeId = exchangeId;
        this.fragmentId = fragmentId;
        this.queryId = queryId;
        // sharedState and sharedStateByteArray are the only non-final fields because
        // prepareMarshal and unmarshal replace them after construction.
        this.sharedState = sharedState;
        this.sharedStateByteArray = sharedStateByteArray;
    }

    /** {@inheritDoc} */
    @Override
    public int amountOfBatches() {
        return amountOfBatches;
    }

    /** {@inheritDoc} */
    @Override
    public long exchangeId() {
        return exchangeId;
    }

    /** {@inheritDoc} */
    @Override
    public long fragmentId() {
        return fragmentId;
    }

    /** {@inheritDoc} */
    @Override
    public UUID queryId() {
        return queryId;
    }

    /**
     * Returns the marshalled shared state.
     *
     * @return Marshalled field.
     */
    byte[] sharedStateByteArray() {
        // Package-private and read by the serializer, which is why the serializer casts to this
        // class instead of using the interface. It stays null until prepareMarshal runs, unless
        // the builder supplied bytes, and unmarshal sets it back to null.
        return sharedStateByteArray;
    }

    /** {@inheritDoc} */
    @Override
    public SharedState sharedState() {
        // On a received message this is null until unmarshal runs, because the deserializer sets
        // only the byte form.
        return sharedState;
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        // Returns the shared singleton, so no serializer is created per message.
        return QueryBatchRequestMessageSerializer.INSTANCE;
    }

    /** {@inheritDoc} */
    @Override
    public short groupType() {
        // GROUP_TYPE and TYPE together identify this message kind. The serializer passes both to
        // writeHeader.
        return GROUP_TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(QueryBatchRequestMessageImpl.class, this);
    }

    /** {@inheritDoc} */
    @Override
    public short messageType() {
        return TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        // Requires an exact class match instead of instanceof, so an instance of any other class
        // never counts as equal.
        if (other == null || getClass() != other.getClass())
            return false;

        QueryBatchRequestMessageImpl otherMessage = (QueryBatchRequestMessageImpl) other;

        // Compares queryId, sharedState and the three numeric fields. The byte array is left out,
        // so two messages with the same shared state are equal whether or not either has been
        // marshalled. SharedState is compared through its own equals.
        return Objects.equals(queryId, otherMessage.queryId)
            && Objects.equals(sharedState, otherMessage.sharedState)
            && amountOfBatches == otherMessage.amountOfBatches
            && exchangeId == otherMessage.exchangeId
            && fragmentId == otherMessage.fragmentId;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        int result = 0;

        // result starts at 0, so 31 * 0 adds nothing and the value is exactly Objects.hash over
        // the same five fields that equals compares. This keeps hashCode consistent with equals.
        result = 31 * result + Objects.hash(amountOfBatches, exchangeId, fragmentId, queryId, sharedState);

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public QueryBatchRequestMessageImpl clone() {
        try {
            // Object.clone makes a shallow copy. The clone shares the queryId, the sharedState and
            // the byte array with this instance.
            return (QueryBatchRequestMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be thrown because the class implements Cloneable. It is rethrown as an error
            // so clone needs no checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Creates builder for {@link QueryBatchRequestMessage}.
     *
     * @return Message builder.
     */
    public static QueryBatchRequestMessageBuilder builder() {
        // Each call returns a new builder whose fields are all at Java defaults: 0 for the numbers
        // and null for the references.
        return new Builder();
    }

    /**
     * Prepare class of message for marshalling.
     *
     * @param usedDescriptors Collection for accumulating info about user types' descriptors.
     * @param marshaller0 Marshaller for user types.
     */
    @Override
    public IntSet prepareMarshal(IntSet usedDescriptors, Object marshaller0) throws Exception {
        // The cast is needed because the interface passes the marshaller as Object.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshaller0;
        MarshalledObject sharedStateByteArraymo;

        // The marshalled result bundles the bytes with the ids of the descriptors used to produce
        // them.
        sharedStateByteArraymo = marshaller.marshal(sharedState);
        // The ids are added to the caller's set, and that same set is returned, so the caller
        // keeps accumulating into one collection.
        usedDescriptors.addAll(sharedStateByteArraymo.usedDescriptorIds());

        // Replaces any bytes supplied through the builder. The serializer writes whatever is
        // stored here.
        sharedStateByteArray = sharedStateByteArraymo.bytes();
        return usedDescriptors;
    }

    /**
     * Unmarshals the user objects of this message.
     *
     * @param marshaller0 Marshaller for user types.
     * @param descriptorsProvider Provider of descriptors.
     */
    @Override
    public void unmarshal(Object marshaller0, Object descriptorsProvider) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshaller0;
        SharedState sharedState0;

        // Decodes the bytes the deserializer stored. If unmarshalling or the cast throws, neither
        // field changes, because both assignments come after this line.
        sharedState0 = (SharedState) marshaller.unmarshal(sharedStateByteArray, descriptorsProvider);
        // Dropping the bytes leaves only the object form. A second unmarshal call would therefore
        // pass null to the marshaller.
        sharedStateByteArray = null;

        sharedState = sharedState0;
    }

    /**
     * Implementation builder.
     */
    private static class Builder implements QueryBatchRequestMessageBuilder {
        /**
         * Field value.
         */
        private int amountOfBatches;

        /**
         * Field value.
         */
        private long exchangeId;

        /**
         * Field value.
         */
        private long fragmentId;

        /**
         * Field value.
         */
        private UUID queryId;

        /**
         * Field value.
         */
        private SharedState sharedState;

        /**
         * Marshalled field.
         */
        private byte[] sharedStateByteArray;

        /** {@inheritDoc} */
        @Override
        public QueryBatchRequestMessageBuilder amountOfBatches(int amountOfBatches) {
            this.amountOfBatches = amountOfBatches;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public QueryBatchRequestMessageBuilder exchangeId(long exchangeId) {
            this.exchangeId = exchangeId;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public QueryBatchRequestMessageBuilder fragmentId(long fragmentId) {
            this.fragmentId = fragmentId;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public QueryBatchRequestMessageBuilder queryId(UUID queryId) {
            // Rejects null immediately, so the error is raised at the call that passed it.
            Objects.requireNonNull(queryId, "queryId is not marked @Nullable");

            this.queryId = queryId;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public QueryBatchRequestMessageBuilder sharedState(SharedState sharedState) {
            // sharedState and sharedStateByteArray accept null without any check, matching their
            // Nullable marks on the builder interface.
            this.sharedState = sharedState;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public QueryBatchRequestMessageBuilder sharedStateByteArray(byte[] sharedStateByteArray) {
            this.sharedStateByteArray = sharedStateByteArray;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public int amountOfBatches() {
            return amountOfBatches;
        }

        /** {@inheritDoc} */
        @Override
        public long exchangeId() {
            return exchangeId;
        }

        /** {@inheritDoc} */
        @Override
        public long fragmentId() {
            return fragmentId;
        }

        /** {@inheritDoc} */
        @Override
        public UUID queryId() {
            return queryId;
        }

        /** {@inheritDoc} */
        @Override
        public SharedState sharedState() {
            return sharedState;
        }

        /** {@inheritDoc} */
        @Override
        public byte[] sharedStateByteArray() {
            return sharedStateByteArray;
        }

        /** {@inheritDoc} */
        @Override
        public QueryBatchRequestMessage build() {
            // queryId is checked again because a builder whose queryId setter was never called
            // still holds null. The numeric fields pass through and default to 0.
            return new QueryBatchRequestMessageImpl(
                amountOfBatches,
                exchangeId,
                fragmentId,
                Objects.requireNonNull(queryId, "queryId is not marked @Nullable"),
                sharedState,
                sharedStateByteArray
            );
        }
    }
}
