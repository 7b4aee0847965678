/*
 * Holds a response message that maps each string key to a LocalSnapshotMetaSummaries message, with
 * group type 1000 and message type 8, and writes itself through
 * ListLocalSnapshotsResponseMessageSerializer. Instances are made only through the nested Builder:
 * build rejects a missing map, while buildDeserialized accepts whatever the reader left, including
 * null. Before sending, prepareMarshal walks the non-null map values and passes the descriptor set
 * through each nested message in turn; after receiving, unmarshal walks the same values with the
 * marshaller and descriptors. The transient message size is set from outside and takes no part in
 * equality, hashing or toString.
 */
package org.renvano.internal.snapshots.communication.messages;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.marshal.UserObjectMarshaller;
import org.apache.ignite.internal.tostring.IgniteToStringExclude;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Immutable implementation of {@link ListLocalSnapshotsResponseMessage}.
 */
@SuppressWarnings({"unused", "EqualsWhichDoesntCheckParameterClass"})
public class ListLocalSnapshotsResponseMessageImpl implements ListLocalSnapshotsResponseMessage, Cloneable {
    /**
     * Message group type for {@link ListLocalSnapshotsResponseMessage}.
     */
    public static final short GROUP_TYPE = 1000;

    /**
     * Message type for {@link ListLocalSnapshotsResponseMessage}.
     */
    public static final short TYPE = 8;

    // Included in toString output; it is non-null after build but can be null after
    // buildDeserialized, which is why both marshal hooks test it before iterating.
    @IgniteToStringInclude
    private final Map<String, LocalSnapshotMetaSummaries> snapshotSummariesByUriName;

    /** Size, in bytes, of the current message in binary representation. */
    @IgniteToStringExclude
    private transient int messageSize;

    /**
     * Constructor used by {@link Builder}.
     */
    private ListLocalSnapshotsResponseMessageImpl(Map<String, LocalSnapshotMetaSummaries> snapshotSummariesByUriName) {
        // The map reference is stored as given, so later changes to the caller's map are visible
        // through this message.
        this.snapshotSummariesByUriName = snapshotSummariesByUriName;
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, LocalSnapshotMetaSummaries> snapshotSummariesByUriName() {
        return snapshotSummariesByUriName;
    }

    /** {@inheritDoc} */
    public MessageSerializer serializer() {
        // Every instance returns the same shared serializer, which has no fields of its own.
        return ListLocalSnapshotsResponseMessageSerializer.INSTANCE;
    }

    /** {@inheritDoc} */
    public short groupType() {
        return GROUP_TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // The map appears in the output because of its include annotation, while messageSize is
        // left out by its exclude annotation.
        return S.toString(ListLocalSnapshotsResponseMessageImpl.class, this);
    }

    /** {@inheritDoc} */
    public short messageType() {
        return TYPE;
    }

    /** {@inheritDoc} */
    public int getMessageSize() {
        return messageSize;
    }

    /** {@inheritDoc} */
    public void setMessageSize(int messageSize) {
        // Only stored here; changing it does not affect equals or hashCode, which compare the map
        // alone.
        this.messageSize = messageSize;
    }

    /**
     * Compares messages of the same class by their field values.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // Exact class comparison, so an instance of a subclass is never equal to an instance of
        // this class.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        ListLocalSnapshotsResponseMessageImpl otherMessage = (ListLocalSnapshotsResponseMessageImpl) other;

        // Objects.equals treats two null maps as equal, so two messages built from empty readers
        // compare equal.
        return Objects.equals(snapshotSummariesByUriName, otherMessage.snapshotSummariesByUriName);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        int result = 0;
        // Objects.hash with one argument gives 31 plus the map's hash code, for example 31 for a
        // null map and 31 + 0 = 31 for an empty map.
        result = Objects.hash(snapshotSummariesByUriName);
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public ListLocalSnapshotsResponseMessageImpl clone() {
        try {
            // Object.clone makes a shallow copy, so the clone shares the same map instance and
            // nested messages.
            return (ListLocalSnapshotsResponseMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached in normal operation.
            throw new AssertionError(e);
        }
    }

    /**
     * Creates a new builder of the message of the {@code ListLocalSnapshotsResponseMessage} interface with all fields
     * initialized to their default values.
     */
    public static ListLocalSnapshotsResponseMessageBuilder builder() {
        // Each call returns a fresh builder with the map unset, so build fails until the map
        // setter has been called.
        return new Builder();
    }

    /** {@inheritDoc} */
    @Override
    public IntSet prepareMarshal(IntSet usedDescriptors, Object marshallerObj) throws Exception {
        // A marshaller of any other type fails here with ClassCastException.
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        // A null map, possible only through buildDeserialized, contributes no descriptors and the
        // input set is returned unchanged.
        if (snapshotSummariesByUriName != null) {
            Set<Map.Entry<String, LocalSnapshotMetaSummaries>> snapshotSummariesByUriNameEntrySet = snapshotSummariesByUriName.entrySet();
            for (Map.Entry<String, LocalSnapshotMetaSummaries> entry : snapshotSummariesByUriNameEntrySet) {
                String key = entry.getKey();

                LocalSnapshotMetaSummaries value = entry.getValue();

                if (value != null) {
                    // Each nested call returns the set that the next value receives, so the final
                    // set collects descriptors from every non-null value; with values A and B the
                    // result is B.prepareMarshal(A.prepareMarshal(initial)).
                    usedDescriptors = value.prepareMarshal(usedDescriptors, marshaller);
                }
            }
        }

        return usedDescriptors;
    }

    /** {@inheritDoc} */
    @Override
    public void unmarshal(Object marshallerObj, Object descriptorsObj) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        if (snapshotSummariesByUriName != null) {
            Set<Map.Entry<String, LocalSnapshotMetaSummaries>> snapshotSummariesByUriNameEntrySet = snapshotSummariesByUriName.entrySet();
            for (Map.Entry<String, LocalSnapshotMetaSummaries> entry : snapshotSummariesByUriNameEntrySet) {
                String key = entry.getKey();

                LocalSnapshotMetaSummaries value = entry.getValue();

                if (value != null) {
                    // Each nested message is restored in place with the same marshaller and
                    // descriptor object; null values are skipped as in prepareMarshal.
                    value.unmarshal(marshaller, descriptorsObj);
                }
            }
        }
    }

    /**
     * Implementation of the {@code ListLocalSnapshotsResponseMessageBuilder} interface which produces instances of the
     * {@link ListLocalSnapshotsResponseMessageImpl} class.
     */
    private static class Builder implements ListLocalSnapshotsResponseMessageBuilder {
        /** Field value for the {@code snapshotSummariesByUriName} property. */
        private Map<String, LocalSnapshotMetaSummaries> snapshotSummariesByUriName;

        /** {@inheritDoc} */
        @Override
        public ListLocalSnapshotsResponseMessageBuilder snapshotSummariesByUriName(
                Map<String, LocalSnapshotMetaSummaries> snapshotSummariesByUriName) {
            // Rejects null at the setter so a caller sees the error at the point of the bad call
            // rather than at build time.
            Objects.requireNonNull(snapshotSummariesByUriName, "snapshotSummariesByUriName is not marked @Nullable");
            this.snapshotSummariesByUriName = snapshotSummariesByUriName;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Map<String, LocalSnapshotMetaSummaries> snapshotSummariesByUriName() {
            return snapshotSummariesByUriName;
        }

        /** {@inheritDoc} */
        @Override
        public ListLocalSnapshotsResponseMessage build() {
            // Checked again because the setter may never have been called, leaving the field null.
            return new ListLocalSnapshotsResponseMessageImpl(Objects.requireNonNull(snapshotSummariesByUriName,
                    "snapshotSummariesByUriName is not marked @Nullable"));
        }

        /** {@inheritDoc} */
        @Override
        public ListLocalSnapshotsResponseMessage buildDeserialized() {
            // No null check, so when the reader never set the map the message is created with a
            // null map.
            return new ListLocalSnapshotsResponseMessageImpl(snapshotSummariesByUriName);
        }
    }
}
