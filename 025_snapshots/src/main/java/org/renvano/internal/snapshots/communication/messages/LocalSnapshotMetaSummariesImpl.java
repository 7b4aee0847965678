/*
 * Holds one message with group type 1000 and message type 10 whose only field is a list of
 * LocalSnapshotMetaSummary messages; it is the value type of the response map. The nested Builder
 * creates instances, checking for null in build but not in buildDeserialized. prepareMarshal and
 * unmarshal walk the list elements in order, passing the descriptor set or the marshaller to each
 * non-null element, so the list message forwards these hooks to its elements. The transient size
 * is set from outside and excluded from equality and toString.
 */
package org.renvano.internal.snapshots.communication.messages;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.List;
import java.util.Objects;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.marshal.UserObjectMarshaller;
import org.apache.ignite.internal.tostring.IgniteToStringExclude;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Immutable implementation of {@link LocalSnapshotMetaSummaries}.
 */
@SuppressWarnings({"unused", "EqualsWhichDoesntCheckParameterClass"})
public class LocalSnapshotMetaSummariesImpl implements LocalSnapshotMetaSummaries, Cloneable {
    /**
     * Message group type for {@link LocalSnapshotMetaSummaries}.
     */
    public static final short GROUP_TYPE = 1000;

    /**
     * Message type for {@link LocalSnapshotMetaSummaries}.
     */
    public static final short TYPE = 10;

    // Non-null after build, possibly null after buildDeserialized; the marshal hooks check for
    // that case.
    @IgniteToStringInclude
    private final List<LocalSnapshotMetaSummary> summaries;

    /** Size, in bytes, of the current message in binary representation. */
    @IgniteToStringExclude
    private transient int messageSize;

    /**
     * Constructor used by {@link Builder}.
     */
    private LocalSnapshotMetaSummariesImpl(List<LocalSnapshotMetaSummary> summaries) {
        // The list reference is kept as given, so later changes to the caller's list show through
        // this message.
        this.summaries = summaries;
    }

    /** {@inheritDoc} */
    @Override
    public List<LocalSnapshotMetaSummary> summaries() {
        return summaries;
    }

    /** {@inheritDoc} */
    public MessageSerializer serializer() {
        return LocalSnapshotMetaSummariesSerializer.INSTANCE;
    }

    /** {@inheritDoc} */
    public short groupType() {
        return GROUP_TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(LocalSnapshotMetaSummariesImpl.class, this);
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

        // Exact class match, so subclass instances never compare equal.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        LocalSnapshotMetaSummariesImpl otherMessage = (LocalSnapshotMetaSummariesImpl) other;

        // Compares the lists element by element through List.equals, with two null lists counted
        // as equal.
        return Objects.equals(summaries, otherMessage.summaries);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        int result = 0;
        // One argument to Objects.hash yields 31 plus the list's hash, for example 31 + 1 = 32 for
        // an empty list.
        result = Objects.hash(summaries);
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public LocalSnapshotMetaSummariesImpl clone() {
        try {
            // Shallow copy: the clone refers to the same list object.
            return (LocalSnapshotMetaSummariesImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates a new builder of the message of the {@code LocalSnapshotMetaSummaries} interface with all fields
     * initialized to their default values.
     */
    public static LocalSnapshotMetaSummariesBuilder builder() {
        return new Builder();
    }

    /** {@inheritDoc} */
    @Override
    public IntSet prepareMarshal(IntSet usedDescriptors, Object marshallerObj) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        if (summaries != null) {
            for (LocalSnapshotMetaSummary obj : summaries) {
                if (obj != null) {
                    // Each element returns the set passed to the next one, so with elements A and
                    // B the result is B.prepareMarshal(A.prepareMarshal(initial)); null elements
                    // are skipped.
                    usedDescriptors = obj.prepareMarshal(usedDescriptors, marshaller);
                }
            }
        }

        // With a null or empty list the caller's set comes back unchanged.
        return usedDescriptors;
    }

    /** {@inheritDoc} */
    @Override
    public void unmarshal(Object marshallerObj, Object descriptorsObj) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        if (summaries != null) {
            for (LocalSnapshotMetaSummary obj : summaries) {
                if (obj != null) {
                    // Elements are restored in place, in list order, with the same descriptor
                    // object.
                    obj.unmarshal(marshaller, descriptorsObj);
                }
            }
        }
    }

    /**
     * Implementation of the {@code LocalSnapshotMetaSummariesBuilder} interface which produces instances of the
     * {@link LocalSnapshotMetaSummariesImpl} class.
     */
    private static class Builder implements LocalSnapshotMetaSummariesBuilder {
        /** Field value for the {@code summaries} property. */
        private List<LocalSnapshotMetaSummary> summaries;

        /** {@inheritDoc} */
        @Override
        public LocalSnapshotMetaSummariesBuilder summaries(List<LocalSnapshotMetaSummary> summaries) {
            // Null is refused at the setter, so the error shows up at the bad call.
            Objects.requireNonNull(summaries, "summaries is not marked @Nullable");
            this.summaries = summaries;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public List<LocalSnapshotMetaSummary> summaries() {
            return summaries;
        }

        /** {@inheritDoc} */
        @Override
        public LocalSnapshotMetaSummaries build() {
            // Repeats the null check because the setter might never have been called.
            return new LocalSnapshotMetaSummariesImpl(Objects.requireNonNull(summaries,
                    "summaries is not marked @Nullable"));
        }

        /** {@inheritDoc} */
        @Override
        public LocalSnapshotMetaSummaries buildDeserialized() {
            // Accepts a null list, matching what the deserializer leaves when the wire carried
            // none.
            return new LocalSnapshotMetaSummariesImpl(summaries);
        }
    }
}
