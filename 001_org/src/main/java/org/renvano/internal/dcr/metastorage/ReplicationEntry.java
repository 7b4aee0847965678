package org.renvano.internal.dcr.metastorage;

import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ignite.internal.tostring.S;
import org.renvano.internal.dcr.ReplicationStatus;
import org.jetbrains.annotations.Nullable;

/**
 * Meta storage entry for a DCR. Represents DCR operation's current state.
 */
public class ReplicationEntry {
    /** Source cluster addresses. */
    private final Set<String> sourceClusterAddresses;

    /** Auth configuration entry. */
    private final @Nullable AuthConfigEntry authConfig;

    /** SSL configuration entry. */
    private final @Nullable SslConfigEntry sslConfig;

    /** Source cluster name. */
    private final String sourceClusterName;

    /** Name of the node that started the replication. */
    private final String workerNode;

    /** Replication status. */
    private final ReplicationStatus status;

    /** Replicated schema. */
    private final @Nullable String schema;

    /** Current flush point. */
    private final @Nullable Instant flushPoint;

    /** Replication's host nodes. */
    private final Set<String> replicationNodes;

    /** Replication error info. */
    private final @Nullable ExceptionEntry exception;

    /** Per-table statuses, related to the DCR operation. */
    private final @Nullable Map<String, ReplicationStatus> tableStatuses;

    /** MetaStorage revision, associated with created entry. Unknown until we create the entry from MS. */
    private long revision = UNKNOWN_REVISION;

    /** Revision value used when the entry's revision is unknown. */
    public static final long UNKNOWN_REVISION = -1;

    /**
     * Constructor.
     */
    private ReplicationEntry(
            Set<String> sourceClusterAddresses,
            @Nullable AuthConfigEntry authConfig,
            @Nullable SslConfigEntry sslConfig,
            String sourceClusterName,
            String workerNode,
            @Nullable String schema,
            @Nullable Instant flushPoint,
            Set<String> replicationNodes,
            ReplicationStatus status,
            @Nullable ExceptionEntry exception,
            @Nullable Map<String, ReplicationStatus> tableStatuses
    ) {
        this.sourceClusterAddresses = sourceClusterAddresses;
        this.authConfig = authConfig;
        this.sslConfig = sslConfig;
        this.sourceClusterName = sourceClusterName;
        this.workerNode = workerNode;
        this.schema = schema;
        this.flushPoint = flushPoint;
        this.replicationNodes = replicationNodes;
        this.status = status;
        this.exception = exception;
        this.tableStatuses = tableStatuses;
    }

    /**
     * Source cluster addresses.
     *
     * @return Set of source cluster addresses.
     */
    public Set<String> sourceClusterAddresses() {
        return sourceClusterAddresses;
    }

    /**
     * Auth configuration entry.
     *
     * @return Auth configuration entry.
     */
    public @Nullable AuthConfigEntry authConfig() {
        return authConfig;
    }

    /**
     * SSL configuration entry.
     *
     * @return SSL configuration entry.
     */
    public @Nullable SslConfigEntry sslConfig() {
        return sslConfig;
    }

    /**
     * Source cluster name.
     *
     * @return Source cluster name.
     */
    public String sourceClusterName() {
        return sourceClusterName;
    }

    /**
     * Name of the node that started the replication.
     *
     * @return Name of the node that started the replication.
     */
    public String workerNode() {
        return workerNode;
    }

    /**
     * Replicated schema.
     *
     * @return Replicated schema.
     */
    public @Nullable String schema() {
        return schema;
    }

    /**
     * Replication status.
     */
    public ReplicationStatus replicationStatus() {
        return status;
    }

    /**
     * Replication nodes.
     *
     * @return Set of replication nodes.
     */
    public Set<String> replicationNodes() {
        return replicationNodes;
    }

    /**
     * Flag, indicating whether replication is currently running. Running here means the replication status is
     * {@code REPLICATING} and at least one table is replicating.
     *
     * @return Whether replication is already running.
     */
    public boolean isRunning() {
        // Both conditions are needed. A REPLICATING operation whose tables are all in other states
        // is not running, and neither is one with a null table map.
        return status == ReplicationStatus.REPLICATING && tableStatuses != null
                && tableStatuses.containsValue(ReplicationStatus.REPLICATING);
    }

    /**
     * Current flush point.
     *
     * @return Current flush point.
     */
    public @Nullable Instant flushPoint() {
        return flushPoint;
    }

    /**
     * Replication error info.
     *
     * @return Replication error info.
     */
    public @Nullable ExceptionEntry exceptionEntry() {
        return exception;
    }

    /**
     * Table statuses for replication.
     *
     * @return Table statuses for replication.
     */
    public Map<String, ReplicationStatus> tableStatuses() {
        return tableStatuses;
    }

    /**
     * Serializes the entry to a byte array.
     *
     * @return Byte array of entry.
     */
    public byte[] toByteArray() {
        MetaStoreByteArrayBuilder builder = new MetaStoreByteArrayBuilder();
        // A null flush point is encoded as -1. For example, an instant 1500 ms after the epoch is
        // stored as 1500.
        long intFlushPoint = flushPoint != null ? flushPoint.toEpochMilli() : -1;

        // Field order here is the wire format and must match fromByteArray step for step. An
        // absent auth, SSL or exception entry is written as an empty byte array, which the reader
        // takes as null. The status is stored as its enum ordinal, so reordering or inserting
        // ReplicationStatus constants changes the meaning of entries already stored.
        return builder
                .appendCollection(sourceClusterAddresses)
                .appendByteArray(authConfig != null ? authConfig.toByteArray() : new byte[0])
                .appendByteArray(sslConfig != null ? sslConfig.toByteArray() : new byte[0])
                .appendString(sourceClusterName)
                .appendNullableString(workerNode)
                .appendNullableString(schema)
                .appendInt(status.ordinal())
                .appendLong(intFlushPoint)
                .appendNullableMap(tableStatuses)
                .appendByteArray(exception != null ? exception.toByteArray() : new byte[0])
                .appendCollection(replicationNodes)
                .build();
    }

    /** Gets revision with which entry was created, or -1 if it is unknown. */
    public long revision() {
        return revision;
    }

    /**
     * This is the only mutable state of the entry. It is not part of equals, hashCode or the
     * serialized bytes, so two entries read at different revisions still compare equal.
     */
    ReplicationEntry revision(long revision) {
        this.revision = revision;
        return this;
    }

    /**
     * Builder method.
     *
     * @return Builder instance.
     */
    public static ReplicationEntryBuilder builder() {
        return new ReplicationEntryBuilder();
    }

    /**
     * Copies every field except the exception entry. A rebuilt entry therefore carries no error
     * info unless one is set again. The revision is not copied either, so the new entry starts at
     * UNKNOWN_REVISION.
     */
    public ReplicationEntryBuilder toBuilder() {
        return new ReplicationEntryBuilder()
                .sourceClusterAddresses(sourceClusterAddresses)
                .authConfig(authConfig)
                .sslConfig(sslConfig)
                .sourceClusterName(sourceClusterName)
                .workerNode(workerNode)
                .schema(schema)
                .replicationNodes(replicationNodes)
                .flushPoint(flushPoint)
                .status(status)
                .tableStatuses(tableStatuses);
    }

    /**
     * Deserializes byte array to ReplicationEntry.
     *
     * @return ReplicationEntry instance.
     */
    public static ReplicationEntry fromByteArray(byte[] arr) {
        // Reads fields in exactly the order toByteArray writes them. Address and node collections
        // are gathered into sets, so duplicate values collapse.
        MetaStoreByteArrayReader reader = new MetaStoreByteArrayReader(arr);
        ReplicationEntryBuilder builder = builder()
                .sourceClusterAddresses(reader.readCollection(Collectors.toSet()));

        byte[] authConfigBytes = reader.readByteArray();
        // A zero-length array is how toByteArray marks a null auth config, so the entry is left
        // unset.
        if (authConfigBytes.length > 0) {
            builder.authConfig(AuthConfigEntry.fromByteArray(authConfigBytes));
        }

        byte[] sslConfigBytes = reader.readByteArray();
        if (sslConfigBytes.length > 0) {
            builder.sslConfig(SslConfigEntry.fromByteArray(sslConfigBytes));
        }

        // An ordinal outside ReplicationStatus.values() fails here with
        // ArrayIndexOutOfBoundsException.
        builder
                .sourceClusterName(reader.readString())
                .workerNode(reader.readNullableString())
                .schema(reader.readNullableString())
                .status(ReplicationStatus.values()[reader.readInt()]);

        long intFlushPoint = reader.readLong();
        // Only positive values become an Instant. Both -1 and 0 read back as a null flush point.
        Instant flushPoint = intFlushPoint > 0 ? Instant.ofEpochMilli(intFlushPoint) : null;

        builder.flushPoint(flushPoint)
                .tableStatuses(reader.readNullableMap());

        byte[] exceptionBytes = reader.readByteArray();
        if (exceptionBytes.length > 0) {
            builder.exception(ExceptionEntry.fromByteArray(exceptionBytes));
        }

        ReplicationEntry replicationEntry = builder
                .replicationNodes(reader.readCollection(Collectors.toSet()))
                .build();

        // Checks that every serialized byte was consumed. This is enforced only when assertions
        // are enabled.
        assert !reader.hasNext();
        return replicationEntry;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReplicationEntry that = (ReplicationEntry) o;
        // The revision is deliberately left out, so equality compares only the replicated state.
        return Objects.equals(workerNode, that.workerNode)
                && status == that.status
                && Objects.equals(sourceClusterAddresses, that.sourceClusterAddresses)
                && Objects.equals(authConfig, that.authConfig)
                && Objects.equals(sslConfig, that.sslConfig)
                && Objects.equals(sourceClusterName, that.sourceClusterName)
                && Objects.equals(schema, that.schema)
                && Objects.equals(flushPoint, that.flushPoint)
                && Objects.equals(tableStatuses, that.tableStatuses)
                && Objects.equals(replicationNodes, that.replicationNodes)
                && Objects.equals(exception, that.exception);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with revision excluded, to keep the equals and hashCode
        // contract.
        return Objects.hash(
                sourceClusterAddresses,
                authConfig,
                sslConfig,
                sourceClusterName,
                workerNode,
                status,
                schema,
                flushPoint,
                replicationNodes,
                exception,
                tableStatuses
        );
    }

    @Override
    public String toString() {
        return S.toString(this);
    }

    /**
     * Builder for ReplicationEntry.
     */
    public static class ReplicationEntryBuilder {
        private Set<String> sourceClusterAddresses;

        private @Nullable AuthConfigEntry authConfig;

        private @Nullable SslConfigEntry sslConfig;

        private String sourceClusterName;

        private String workerNode;

        private @Nullable String schema;

        private @Nullable Instant flushPoint;

        /**
         * An entry built without an explicit status is STOPPED.
         */
        private ReplicationStatus status = ReplicationStatus.STOPPED;

        private final Set<String> replicationNodes = new HashSet<>();

        private @Nullable ExceptionEntry exceptionEntry;

        /**
         * Starts empty rather than null, so an entry built without table statuses reports an empty
         * map.
         */
        private @Nullable Map<String, ReplicationStatus> tableStatuses = new HashMap<>();

        /**
         * Populates source cluster addresses.
         *
         * @param sourceClusterAddresses Source cluster addresses.
         * @return Builder instance.
         */
        public ReplicationEntryBuilder sourceClusterAddresses(Set<String> sourceClusterAddresses) {
            this.sourceClusterAddresses = sourceClusterAddresses;
            return this;
        }

        /**
         * Populates auth configuration entry.
         *
         * @param authConfig Auth configuration entry.
         * @return Builder instance.
         */
        public ReplicationEntryBuilder authConfig(@Nullable AuthConfigEntry authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        /**
         * Populates SSL configuration entry.
         *
         * @param sslConfig SSL configuration entry.
         * @return Builder instance.
         */
        public ReplicationEntryBuilder sslConfig(@Nullable SslConfigEntry sslConfig) {
            this.sslConfig = sslConfig;
            return this;
        }

        /**
         * Populates source cluster name.
         *
         * @param sourceClusterName Source cluster name.
         * @return Builder instance.
         */
        public ReplicationEntryBuilder sourceClusterName(String sourceClusterName) {
            this.sourceClusterName = sourceClusterName;
            return this;
        }

        /**
         * Populates worker node name.
         *
         * @param workerNode Worker node name.
         * @return Builder instance.
         */
        public ReplicationEntryBuilder workerNode(String workerNode) {
            this.workerNode = workerNode;
            return this;
        }

        /**
         * Populates replicated schema.
         *
         * @param schema Replicated schema.
         * @return Builder instance.
         */
        public ReplicationEntryBuilder schema(@Nullable String schema) {
            this.schema = schema;
            return this;
        }

        /**
         * Populates flush point.
         *
         * @param flushPoint Flush point.
         * @return Builder instance.
         */
        public ReplicationEntryBuilder flushPoint(@Nullable Instant flushPoint) {
            this.flushPoint = flushPoint;
            return this;
        }

        /**
         * Populates replication nodes.
         *
         * @param replicationNodes Replication nodes.
         * @return Builder instance.
         */
        public ReplicationEntryBuilder replicationNodes(@Nullable Set<String> replicationNodes) {
            // Replaces rather than merges. Passing null leaves the set empty instead of null.
            this.replicationNodes.clear();

            if (replicationNodes != null) {
                this.replicationNodes.addAll(replicationNodes);
            }

            return this;
        }

        /**
         * Populates replication nodes.
         *
         * @param replicationNodes Replication nodes.
         * @return Builder instance.
         */
        public ReplicationEntryBuilder replicationNodes(String... replicationNodes) {
            // Set.of throws on duplicate or null names, so repeated node names here fail instead
            // of merging.
            return replicationNodes(Set.of(replicationNodes));
        }

        /**
         * Populates replication status.
         *
         * @param status Replication status.
         * @return Builder instance.
         */
        public ReplicationEntryBuilder status(ReplicationStatus status) {
            this.status = status;
            return this;
        }

        /**
         * Populates exception.
         *
         * @param exceptionEntry Exception entry.
         * @return Builder instance.
         */
        public ReplicationEntryBuilder exception(@Nullable ExceptionEntry exceptionEntry) {
            this.exceptionEntry = exceptionEntry;
            return this;
        }

        /**
         * Populates table statuses.
         *
         * @param tableStatuses Table statuses.
         * @return Builder instance.
         */
        public ReplicationEntryBuilder tableStatuses(@Nullable Map<String, ReplicationStatus> tableStatuses) {
            // Replaces rather than merges. Passing null leaves an empty map, so an entry built by
            // this builder always has a non-null table map.
            this.tableStatuses.clear();

            if (tableStatuses != null) {
                this.tableStatuses.putAll(tableStatuses);
            }

            return this;
        }

        /**
         * Builds the ReplicationEntry.
         *
         * @return ReplicationEntry instance.
         */
        public ReplicationEntry build() {
            // Only the source addresses and cluster name are mandatory. The worker node, schema,
            // auth, SSL, flush point and exception may all stay null.
            Objects.requireNonNull(sourceClusterAddresses, "Source cluster address must not be null.");
            Objects.requireNonNull(sourceClusterName, "Source cluster name must not be null.");

            return new ReplicationEntry(
                    sourceClusterAddresses,
                    authConfig,
                    sslConfig,
                    sourceClusterName,
                    workerNode,
                    schema,
                    flushPoint,
                    replicationNodes,
                    status,
                    exceptionEntry,
                    tableStatuses
            );
        }
    }
}
