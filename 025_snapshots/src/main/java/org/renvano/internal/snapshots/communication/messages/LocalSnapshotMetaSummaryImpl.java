/*
 * Holds the five fields of a snapshot meta summary network message as an immutable value, which
 * can be created only through the nested builder because the constructor is private. Callers set
 * fields with the builder's chained setters and then call build, which rejects a missing snapshot
 * id, table name set or target node name set; buildDeserialized creates the object from whatever
 * was set. Equality and hashing cover exactly the five data fields, and the cached message size
 * stays outside them. The group and message type constants and the shared serializer returned by
 * serializer() are what the network layer uses to write the header and body.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.tostring.IgniteToStringExclude;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/** Local snapshot meta summary network message. */
public class LocalSnapshotMetaSummaryImpl implements LocalSnapshotMetaSummary, Cloneable {
    /**
     * @param creationTimestamp Creation time.
     * @param parentSnapshotId Parent snapshot id.
     * @param snapshotId Snapshot id.
     * @param tableNames Table names.
     * @param targetNodeNames Target node names.
     */
    private LocalSnapshotMetaSummaryImpl(
            long creationTimestamp,
            UUID parentSnapshotId,
            UUID snapshotId,
            Set<String> tableNames,
            Set<String> targetNodeNames
    ) {
        // The sets are stored exactly as the builder passed them, with no copy, so later changes
        // to a caller's set show through tableNames(), targetNodeNames(), equals and hashCode.
        this.creationTimestamp = creationTimestamp;
        this.parentSnapshotId = parentSnapshotId;
        this.snapshotId = snapshotId;
        this.tableNames = tableNames;
        this.targetNodeNames = targetNodeNames;
    }

    /** {@inheritDoc} */
    @Override public long creationTimestamp() {
        return creationTimestamp;
    }

    /** {@inheritDoc} */
    @Override public UUID parentSnapshotId() {
        return parentSnapshotId;
    }

    /** {@inheritDoc} */
    @Override public UUID snapshotId() {
        return snapshotId;
    }

    /** {@inheritDoc} */
    @Override public Set<String> tableNames() {
        return tableNames;
    }

    /** {@inheritDoc} */
    @Override public Set<String> targetNodeNames() {
        return targetNodeNames;
    }

    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        // Every instance returns the one serializer instance rather than creating one per message.
        return LocalSnapshotMetaSummarySerializer.INSTANCE;
    }

    /**
     * Same group value, 1000, under which the registry initializer registers this message's
     * serialization factory; the serializer writes it into the header.
     */
    public static final short GROUP_TYPE = 1000;

    /** {@inheritDoc} */
    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    /**
     * Creation time.
     */
    @IgniteToStringInclude
    private final long creationTimestamp;

    /**
     * Parent snapshot id.
     */
    @IgniteToStringInclude
    private final UUID parentSnapshotId;

    /**
     * Snapshot id.
     */
    @IgniteToStringInclude
    private final UUID snapshotId;

    /**
     * Table names.
     */
    @IgniteToStringInclude
    private final Set<String> tableNames;

    /**
     * Target node names.
     */
    @IgniteToStringInclude
    private final Set<String> targetNodeNames;

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Builds the string from the fields marked for inclusion, so the transient message size is
        // left out.
        return S.toString(LocalSnapshotMetaSummaryImpl.class, this);
    }

    /**
     * Matches the type 9 that the registry initializer pairs with group 1000 for this message's
     * serialization factory.
     */
    public static final short TYPE = 9;

    /** {@inheritDoc} */
    @Override
    public short messageType() {
        return TYPE;
    }

    /**
     * Previously calculated size of the message.
     */
    @IgniteToStringExclude
    private transient int messageSize;

    /**
     * Returns a previously calculated size of the message.
     */
    @Override
    public int getMessageSize() {
        return messageSize;
    }

    /**
     * Sets a previously calculated size.
     *
     * @param messageSize The size of the message.
     */
    @Override
    public void setMessageSize(int messageSize) {
        // Only caches a size computed elsewhere; being transient and left out of equals, hashCode
        // and toString, it never affects message identity.
        this.messageSize = messageSize;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing concrete classes rather than using instanceof means a subclass instance never
        // equals this one, which keeps equals symmetric.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        LocalSnapshotMetaSummaryImpl that = ((LocalSnapshotMetaSummaryImpl) o);

        // The cached message size is not compared, so two messages with the same data are equal
        // whatever size was recorded on each; two null parent ids compare equal through
        // Objects.equals.
        return creationTimestamp == that.creationTimestamp
                && Objects.equals(parentSnapshotId, that.parentSnapshotId)
                && Objects.equals(snapshotId, that.snapshotId)
                && Objects.equals(tableNames, that.tableNames)
                && Objects.equals(targetNodeNames, that.targetNodeNames);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        int result = 0;

        // Hashes the same five fields that equals compares, so equal messages get equal hashes;
        // the long timestamp is boxed for Objects.hash.
        result = Objects.hash(creationTimestamp, parentSnapshotId, snapshotId, tableNames, targetNodeNames);

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public LocalSnapshotMetaSummaryImpl clone() {
        try {
            // Shallow copy: the clone shares the same UUID and set instances with this message,
            // and the transient message size is copied as well.
            return (LocalSnapshotMetaSummaryImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static LocalSnapshotMetaSummaryBuilder builder() {
        // Each call returns a fresh builder whose timestamp starts at 0 and whose other fields
        // start null.
        return new LocalSnapshotMetaSummaryImpl.Builder();
    }

    /** Builder for {@link LocalSnapshotMetaSummaryImpl}. */
    private static class Builder implements LocalSnapshotMetaSummaryBuilder {
        /**
         * Creation time.
         */
        private long creationTimestamp;

        /**
         * Parent snapshot id.
         */
        private UUID parentSnapshotId;

        /**
         * Snapshot id.
         */
        private UUID snapshotId;

        /**
         * Table names.
         */
        private Set<String> tableNames;

        /**
         * Target node names.
         */
        private Set<String> targetNodeNames;

        /** {@inheritDoc} */
        @Override
        public LocalSnapshotMetaSummaryBuilder creationTimestamp(long creationTimestamp) {
            this.creationTimestamp = creationTimestamp;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public LocalSnapshotMetaSummaryBuilder parentSnapshotId(UUID parentSnapshotId) {
            // No null check here: the parent snapshot id may stay null, and build passes it
            // through unchecked.
            this.parentSnapshotId = parentSnapshotId;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public LocalSnapshotMetaSummaryBuilder snapshotId(UUID snapshotId) {
            // Fails fast at the setter; build repeats the check to catch a field that was never
            // set at all.
            Objects.requireNonNull(snapshotId, "snapshotId is not marked @Nullable");

            this.snapshotId = snapshotId;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public LocalSnapshotMetaSummaryBuilder tableNames(Set<String> tableNames) {
            Objects.requireNonNull(tableNames, "tableNames is not marked @Nullable");

            this.tableNames = tableNames;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public LocalSnapshotMetaSummaryBuilder targetNodeNames(Set<String> targetNodeNames) {
            Objects.requireNonNull(targetNodeNames, "targetNodeNames is not marked @Nullable");

            this.targetNodeNames = targetNodeNames;

            return this;
        }

        /** {@inheritDoc} */
        @Override
        public long creationTimestamp() {
            return creationTimestamp;
        }

        /** {@inheritDoc} */
        @Override
        public UUID parentSnapshotId() {
            return parentSnapshotId;
        }

        /** {@inheritDoc} */
        @Override
        public UUID snapshotId() {
            return snapshotId;
        }

        /** {@inheritDoc} */
        @Override
        public Set<String> tableNames() {
            return tableNames;
        }

        /** {@inheritDoc} */
        @Override
        public Set<String> targetNodeNames() {
            return targetNodeNames;
        }

        /** {@inheritDoc} */
        @Override
        public LocalSnapshotMetaSummary build() {
            // Example: a builder given only a snapshot id and table names throws
            // NullPointerException here with the targetNodeNames message, while an unset
            // creationTimestamp becomes 0 and an unset parentSnapshotId stays null.
            return new LocalSnapshotMetaSummaryImpl(creationTimestamp, parentSnapshotId,
                    Objects.requireNonNull(snapshotId, "snapshotId is not marked @Nullable"),
                    Objects.requireNonNull(tableNames, "tableNames is not marked @Nullable"),
                    Objects.requireNonNull(targetNodeNames, "targetNodeNames is not marked @Nullable")
            );
        }

        /** {@inheritDoc} */
        @Override
        public LocalSnapshotMetaSummary buildDeserialized() {
            // Skips every null check, so the message is created with whatever was set, including
            // null ids or sets.
            return new LocalSnapshotMetaSummaryImpl(creationTimestamp, parentSnapshotId, snapshotId, tableNames,
                    targetNodeNames);
        }
    }
}
