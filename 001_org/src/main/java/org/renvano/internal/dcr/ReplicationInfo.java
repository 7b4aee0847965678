/*
 * Holds a replication's settings, worker, tables, status, full copy progress and error as shown to
 * users. Values are created only through ReplicationInfoBuilder. The constructor copies each
 * builder field as it is, with no check and no default, so a field that was never set stays null,
 * or 0 for fstProgress. The collections are the very objects handed to the builder.
 */
package org.renvano.internal.dcr;

import java.util.Map;
import java.util.Set;

import org.renvano.internal.dcr.exception.ReplicationException;
import org.jetbrains.annotations.Nullable;

/** State of a replication as shown to users. */
public class ReplicationInfo {
    /**
     * Name by which the replication is addressed in the DcrManager calls.
     */
    private final String name;
    /**
     * The set given to the builder, kept as the same reference.
     */
    private final Set<String> sourceClusterAddresses;
    private final @Nullable AuthConfig authConfig;
    private final @Nullable SslConfig sslConfig;
    private final String sourceClusterName;
    private final String targetClusterName;
    /**
     * Node that runs the replication, as set by the builder.
     */
    private final String workerNodeName;
    /**
     * Null when the builder was given none.
     */
    private final @Nullable String schemaName;
    /**
     * Status of each table by name; the replication's own status is kept apart in status.
     */
    private final Map<String, ReplicationStatus> tableStatuses;
    private final ReplicationStatus status;
    /**
     * Stays 0 when the builder's fstProgress is never called.
     */
    private final int fstProgress;
    /**
     * Null unless the builder was given an exception.
     */
    private final @Nullable ReplicationException exception;

    /**
     * Private, so the builder is the only way to create an instance.
     */
    private ReplicationInfo(ReplicationInfoBuilder b) {
        name = b.name;
        sourceClusterAddresses = b.sourceClusterAddresses;
        authConfig = b.authConfig;
        sslConfig = b.sslConfig;
        sourceClusterName = b.sourceClusterName;
        targetClusterName = b.targetClusterName;
        workerNodeName = b.workerNodeName;
        schemaName = b.schemaName;
        tableStatuses = b.tableStatuses;
        status = b.status;
        fstProgress = b.fstProgress;
        exception = b.exception;
    }

    public String name() {
        return name;
    }

    public Set<String> sourceClusterAddresses() {
        return sourceClusterAddresses;
    }

    public @Nullable AuthConfig authConfig() {
        return authConfig;
    }

    public @Nullable SslConfig sslConfig() {
        return sslConfig;
    }

    public String sourceClusterName() {
        return sourceClusterName;
    }

    public String targetClusterName() {
        return targetClusterName;
    }

    public String workerNodeName() {
        return workerNodeName;
    }

    public @Nullable String schemaName() {
        return schemaName;
    }

    /**
     * Returns the stored map itself, so changes made to it through this getter are visible to
     * every holder of this info.
     */
    public Map<String, ReplicationStatus> tableStatuses() {
        return tableStatuses;
    }

    public ReplicationStatus status() {
        return status;
    }

    /** Percentage of the full state copy done. */
    public int fstProgress() {
        return fstProgress;
    }

    public @Nullable ReplicationException exception() {
        return exception;
    }

    /**
     * Each call returns a new builder whose fields start as null, with fstProgress at 0.
     */
    public static ReplicationInfoBuilder builder() {
        return new ReplicationInfoBuilder();
    }

    /** Builder. */
    public static class ReplicationInfoBuilder {
        /**
         * Builder fields are read only at build time, so a builder can produce several infos, and
         * those infos share the collections set on it.
         */
        private String name;
        private Set<String> sourceClusterAddresses;
        private AuthConfig authConfig;
        private SslConfig sslConfig;
        private String sourceClusterName;
        private String targetClusterName;
        private String workerNodeName;
        private String schemaName;
        private Map<String, ReplicationStatus> tableStatuses;
        private ReplicationStatus status;
        private int fstProgress;
        private ReplicationException exception;

        public ReplicationInfoBuilder name(String name) {
            this.name = name;
            return this;
        }

        public ReplicationInfoBuilder sourceClusterAddresses(Set<String> sourceClusterAddresses) {
            this.sourceClusterAddresses = sourceClusterAddresses;
            return this;
        }

        public ReplicationInfoBuilder authConfig(@Nullable AuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public ReplicationInfoBuilder sslConfig(@Nullable SslConfig sslConfig) {
            this.sslConfig = sslConfig;
            return this;
        }

        public ReplicationInfoBuilder sourceClusterName(String sourceClusterName) {
            this.sourceClusterName = sourceClusterName;
            return this;
        }

        public ReplicationInfoBuilder targetClusterName(String targetClusterName) {
            this.targetClusterName = targetClusterName;
            return this;
        }

        public ReplicationInfoBuilder workerNodeName(String workerNodeName) {
            this.workerNodeName = workerNodeName;
            return this;
        }

        public ReplicationInfoBuilder schemaName(@Nullable String schemaName) {
            this.schemaName = schemaName;
            return this;
        }

        public ReplicationInfoBuilder tableStatuses(Map<String, ReplicationStatus> tableStatuses) {
            this.tableStatuses = tableStatuses;
            return this;
        }

        public ReplicationInfoBuilder status(ReplicationStatus status) {
            this.status = status;
            return this;
        }

        public ReplicationInfoBuilder fstProgress(int fstProgress) {
            this.fstProgress = fstProgress;
            return this;
        }

        public ReplicationInfoBuilder exception(@Nullable ReplicationException exception) {
            this.exception = exception;
            return this;
        }

        /**
         * No field is validated, so an info can be built with any of its fields unset.
         */
        public ReplicationInfo build() {
            return new ReplicationInfo(this);
        }
    }
}
