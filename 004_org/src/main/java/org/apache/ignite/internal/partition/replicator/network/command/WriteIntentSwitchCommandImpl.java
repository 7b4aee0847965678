/*
 * Value object for the write-intent switch command, created only through its nested Builder
 * because the constructor is private. The commit flag, commit timestamp, full flag and txId are
 * final, while requiredCatalogVersion and safeTime have setters and can change after construction.
 * Both mutable fields take part in equals and hashCode, so changing them while the command sits in
 * a hash-based collection breaks lookups. serializer() ties every instance to the singleton
 * serializer, which writes the header and then five fields, leaving requiredCatalogVersion out.
 * txId is the only field the builder requires to be non-null.
 */
package org.apache.ignite.internal.partition.replicator.network.command;

import java.util.Objects;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Implementation of {@link WriteIntentSwitchCommand}.
 */
public class WriteIntentSwitchCommandImpl implements WriteIntentSwitchCommand, Cloneable {
    /** Group type. */
    public static final short GROUP_TYPE = 9;

    /** Message type. */
    public static final short TYPE = 41;

    /** Commit flag. Whether the transaction is committed or aborted. */
    @IgniteToStringInclude
    private final boolean commit;

    /** Commit timestamp. */
    @IgniteToStringInclude
    private final HybridTimestamp commitTimestamp;

    /** Full flag. */
    @IgniteToStringInclude
    private final boolean full;

    /** Required catalog version. */
    @IgniteToStringInclude
    private int requiredCatalogVersion;

    /** Safe time. */
    @IgniteToStringInclude
    private HybridTimestamp safeTime;

    /** Transaction id. */
    @IgniteToStringInclude
    private final UUID txId;

    /**
     * Constructor.
     *
     * @param commit Commit flag.
     * @param commitTimestamp Commit timestamp.
     * @param full Full flag.
     * @param requiredCatalogVersion Required catalog version.
     * @param safeTime Safe time.
     * @param txId Transaction id.
     */
    private WriteIntentSwitchCommandImpl(boolean commit, HybridTimestamp commitTimestamp, boolean full, int requiredCatalogVersion,
            HybridTimestamp safeTime, UUID txId) {
        // Values are stored as given; commitTimestamp and safeTime may be null, since neither this
        // constructor nor their builder setters check them.
        this.commit = commit;
        this.commitTimestamp = commitTimestamp;
        this.full = full;
        this.requiredCatalogVersion = requiredCatalogVersion;
        this.safeTime = safeTime;
        this.txId = txId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean commit() {
        return commit;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HybridTimestamp commitTimestamp() {
        return commitTimestamp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean full() {
        return full;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requiredCatalogVersion(int requiredCatalogVersion) {
        // Mutates this command in place; a clone made earlier keeps the old value.
        this.requiredCatalogVersion = requiredCatalogVersion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int requiredCatalogVersion() {
        return requiredCatalogVersion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void safeTime(HybridTimestamp safeTime) {
        // Replaces safe time in place; the serializer writes whatever value is held at the moment
        // it runs.
        this.safeTime = safeTime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HybridTimestamp safeTime() {
        return safeTime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UUID txId() {
        return txId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageSerializer serializer() {
        // All instances share one serializer singleton, which has no fields of its own.
        return WriteIntentSwitchCommandSerializer.INSTANCE;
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
        // S.toString renders the fields marked @IgniteToStringInclude, which here are all six.
        return S.toString(WriteIntentSwitchCommandImpl.class, this);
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

        // Compares by getClass rather than instanceof, so an instance of a subclass never equals
        // an instance of this class.
        if (other == null || this.getClass() != other.getClass())
            return false;

        var otherMessage = (WriteIntentSwitchCommandImpl) other;

        // Compares all six fields. Objects.equals lets null timestamps match, e.g. two commands
        // that both have a null commitTimestamp and equal other fields are equal.
        return Objects.equals(this.commitTimestamp, otherMessage.commitTimestamp) && Objects.equals(this.safeTime, otherMessage.safeTime)
                   && Objects.equals(this.txId, otherMessage.txId) && this.commit == otherMessage.commit
                   && this.full == otherMessage.full && this.requiredCatalogVersion == otherMessage.requiredCatalogVersion;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int result = 0;
        // Hashes the same six fields that equals compares, which keeps the two consistent; the
        // initial 0 is simply overwritten.
        result = Objects.hash(commit, full, requiredCatalogVersion, commitTimestamp, safeTime, txId);

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WriteIntentSwitchCommandImpl clone() {
        try {
            // Object.clone makes a shallow copy, so the timestamp and UUID references are shared
            // with the original. A later setter call on either object changes only that object's
            // own field.
            return (WriteIntentSwitchCommandImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached because the class implements Cloneable, hence the AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Creates a builder for WriteIntentSwitchCommand.
     *
     * @return Builder.
     */
    public static WriteIntentSwitchCommandBuilder builder() {
        // Each call returns a new builder with every field at its Java default: false, null or 0.
        return new Builder();
    }

    /**
     * WriteIntentSwitchCommand builder.
     */
    private static class Builder implements WriteIntentSwitchCommandBuilder {
        /** Commit flag. */
        private boolean commit;

        /** Commit timestamp. */
        private HybridTimestamp commitTimestamp;

        /** Full. */
        private boolean full;

        /** Required catalog version. */
        private int requiredCatalogVersion;

        /** Safe time. */
        private HybridTimestamp safeTime;

        /** Transaction id. */
        private UUID txId;

        /**
         * {@inheritDoc}
         */
        @Override
        public WriteIntentSwitchCommandBuilder commit(boolean commit) {
            this.commit = commit;
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public WriteIntentSwitchCommandBuilder commitTimestamp(HybridTimestamp commitTimestamp) {
            this.commitTimestamp = commitTimestamp;
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public WriteIntentSwitchCommandBuilder full(boolean full) {
            this.full = full;
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public WriteIntentSwitchCommandBuilder requiredCatalogVersion(int requiredCatalogVersion) {
            this.requiredCatalogVersion = requiredCatalogVersion;
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public WriteIntentSwitchCommandBuilder safeTime(HybridTimestamp safeTime) {
            this.safeTime = safeTime;
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public WriteIntentSwitchCommandBuilder txId(UUID txId) {
            // Fails as soon as null is passed instead of waiting for build.
            this.txId = Objects.requireNonNull(txId, "txId is not marked @Nullable");
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean commit() {
            return commit;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public HybridTimestamp commitTimestamp() {
            return commitTimestamp;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean full() {
            return full;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int requiredCatalogVersion() {
            return requiredCatalogVersion;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public HybridTimestamp safeTime() {
            return safeTime;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public UUID txId() {
            return txId;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public WriteIntentSwitchCommand build() {
            // txId is checked again because its setter may never have been called, e.g. a builder
            // with only commit(true) set throws NullPointerException here. The other fields pass
            // through unchecked.
            return new WriteIntentSwitchCommandImpl(commit, commitTimestamp, full, requiredCatalogVersion, safeTime, Objects.requireNonNull(
                    txId, "txId is not marked @Nullable"));
        }
    }
}
