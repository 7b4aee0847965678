package org.renvano.internal.snapshots.communication.messages;

import java.util.Objects;
import java.util.Set;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Message requesting a table snapshot creation.
 */
public class CreateSnapshotMessageImpl implements CreateSnapshotMessage, Cloneable {
    /** Message group type. */
    public static final short GROUP_TYPE = 1000;

    /** Message type. */
    public static final short TYPE = 1;

    @IgniteToStringInclude
    private final int snapshotTypeOrdinal;

    @IgniteToStringInclude
    private final Set<String> tableNames;

    @IgniteToStringInclude
    private final long timestampLong;

    private CreateSnapshotMessageImpl(
        int snapshotTypeOrdinal,
        Set<String> tableNames,
        long timestampLong
    ) {
        this.snapshotTypeOrdinal = snapshotTypeOrdinal;
        this.tableNames = tableNames;
        this.timestampLong = timestampLong;
    }

    /** {@inheritDoc} */
    @Override
    public int snapshotTypeOrdinal() {
        return snapshotTypeOrdinal;
    }

    /** {@inheritDoc} */
    @Override
    public Set<String> tableNames() {
        return tableNames;
    }

    /** {@inheritDoc} */
    @Override
    public long timestampLong() {
        return timestampLong;
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        return CreateSnapshotMessageSerializer.INSTANCE;
    }

    /** {@inheritDoc} */
    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(CreateSnapshotMessageImpl.class, this);
    }

    /** {@inheritDoc} */
    @Override
    public short messageType() {
        return TYPE;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CreateSnapshotMessageImpl that = (CreateSnapshotMessageImpl) o;

        // Set equality ignores element order, so two messages naming the same tables in a
        // different order are equal.
        return Objects.equals(tableNames, that.tableNames) && snapshotTypeOrdinal == that.snapshotTypeOrdinal && timestampLong == that.timestampLong;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        int result = 0;

        // Uses the same three fields as equals, so equal messages always have equal hash codes.
        result = Objects.hash(snapshotTypeOrdinal, timestampLong, tableNames);

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public CreateSnapshotMessageImpl clone() {
        try {
            // Shallow copy: the clone shares the same table name set instance.
            return (CreateSnapshotMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since this class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /**
     * Creates a new builder for CreateSnapshotMessage.
     */
    public static CreateSnapshotMessageBuilder builder() {
        return new Builder();
    }

    /**
     * Builder for CreateSnapshotMessage.
     */
    private static class Builder implements CreateSnapshotMessageBuilder {
        private int snapshotTypeOrdinal;

        private Set<String> tableNames;

        private long timestampLong;

        @Override
        public CreateSnapshotMessageBuilder snapshotTypeOrdinal(int snapshotTypeOrdinal) {
            this.snapshotTypeOrdinal = snapshotTypeOrdinal;

            return this;
        }

        @Override
        public CreateSnapshotMessageBuilder tableNames(Set<String> tableNames) {
            // Null is rejected here and again in build, so a builder that never had table names
            // set cannot produce a message.
            Objects.requireNonNull(tableNames, "tableNames is not marked @Nullable");

            this.tableNames = tableNames;

            return this;
        }

        @Override
        public CreateSnapshotMessageBuilder timestampLong(long timestampLong) {
            this.timestampLong = timestampLong;

            return this;
        }

        @Override
        public int snapshotTypeOrdinal() {
            return snapshotTypeOrdinal;
        }

        @Override
        public Set<String> tableNames() {
            return tableNames;
        }

        @Override
        public long timestampLong() {
            return timestampLong;
        }

        @Override
        public CreateSnapshotMessage build() {
            // The set is stored as given, so later changes made by the caller to that set show
            // through the message.
            return new CreateSnapshotMessageImpl(
                snapshotTypeOrdinal,
                Objects.requireNonNull(this.tableNames, "tableNames is not marked @Nullable"),
                timestampLong
            );
        }
    }
}
