/*
 * Immutable ListLocalSnapshotsMessage carrying a list of URI names, identified by group type 1000
 * and type 7, which matches the @Transferable value on the interface. Instances come only from the
 * nested Builder. Its build requires a non-null list, while buildDeserialized takes whatever was
 * read. Equality and hash code depend on the list alone.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.List;
import java.util.Objects;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.tostring.IgniteToStringExclude;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Implementation of {@link ListLocalSnapshotsMessage}.
 */
@SuppressWarnings("unused")
public class ListLocalSnapshotsMessageImpl implements ListLocalSnapshotsMessage, Cloneable {
    public static final short GROUP_TYPE = 1000;
    public static final short TYPE = 7;

    /**
     * The list is stored as given, without copying, in both the Builder and the constructor, so
     * later changes to the caller's list show through uriNames().
     */
    @IgniteToStringInclude
    private final List<String> uriNames;

    /**
     * A transient size that is not part of toString, equals or hashCode.
     */
    @IgniteToStringExclude
    private transient int messageSize;


    private ListLocalSnapshotsMessageImpl(List<String> uriNames) {
        this.uriNames = uriNames;
    }

    /**
     * Returns URI names.

     * @return URI names.
     */
    @Override public List<String> uriNames() {
        return uriNames;
    }

    /**
     * Serializer for this message.
     *
     * @return Message serializer.
     */
    public MessageSerializer serializer() {
        return ListLocalSnapshotsMessageSerializer.INSTANCE;
    }

    @Override public short groupType() {
        return GROUP_TYPE;
    }

    @Override public String toString() {
        return S.toString(ListLocalSnapshotsMessageImpl.class, this);
    }

    @Override public short messageType() {
        return TYPE;
    }

    public int getMessageSize() {
        return messageSize;
    }

    public void setMessageSize(int messageSize) {
        this.messageSize = messageSize;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        ListLocalSnapshotsMessageImpl otherMessage = (ListLocalSnapshotsMessageImpl) other;
        // List equality is order-sensitive: a message with [a, b] is not equal to one with [b, a].
        return Objects.equals(this.uriNames, otherMessage.uriNames);

    }

    @Override public int hashCode() {
        int result = 0;
        // For a list L, Objects.hash gives 31 + L.hashCode(); for a null list it gives 31.
        result = Objects.hash(
            uriNames
        );
        return result;
    }
    /**
     * Object.clone is shallow, so the clone and the original share the same List. The class
     * implements Cloneable, so CloneNotSupportedException cannot occur.
     */
    @Override public ListLocalSnapshotsMessageImpl clone() {
        try {
            return (ListLocalSnapshotsMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates builder for ListLocalSnapshotsMessage.
     */
    public static ListLocalSnapshotsMessageBuilder builder() {
        return new Builder();
    }

    private static class Builder implements ListLocalSnapshotsMessageBuilder {
        private List<String> uriNames;

        /**
         * Sets given value to uriNames field.
         *
         * {@inheritDoc}
         */
        @Override
        public ListLocalSnapshotsMessageBuilder uriNames(
                List<String> uriNames
        ) {
            // Rejects null when the value is set, with a NullPointerException that names the
            // field.
            Objects.requireNonNull(uriNames, "uriNames is not marked @Nullable");

            this.uriNames = uriNames;
            return this;
        }

        @Override public List<String> uriNames() {
            return uriNames;
        }

        /**
         * Creates {@link ListLocalSnapshotsMessageImpl}.
         */
        @Override
        public ListLocalSnapshotsMessage build() {
            // Also catches a builder whose uriNames was never set.
            return new ListLocalSnapshotsMessageImpl(
                Objects.requireNonNull(uriNames, "uriNames is not marked @Nullable")
            );
        }

        @Override
        public ListLocalSnapshotsMessage buildDeserialized() {
            // No check, so a message read without the list builds with a null list.
            return new ListLocalSnapshotsMessageImpl(uriNames);
        }
    }
}
