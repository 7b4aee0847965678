/*
 * Immutable snapshot of a stored replication, made only through the nested Builder; the private
 * constructor copies all eight builder fields. toBuilder copies every field into a new builder,
 * and that is how a changed state is made. For example, a copy can be set to status FAILED with an
 * error context while the definition fields are kept. Nothing is checked on build, so fields that
 * are not set stay null.
 */
package org.renvano.internal.cdc.api.replication;

import org.jetbrains.annotations.Nullable;

/**
 * A stored replication: its definition plus status, the node it runs on and the error of its last failure.
 */
public final class CdcReplicationInstance {
    private final String name;
    private final String sinkName;
    private final String sourceName;
    private final CdcReplicationMode mode;
    private final CdcReplicationExecNodes executionNodes;
    private final CdcReplicationStatus status;
    private final @Nullable String runningOnNodeId;
    private final @Nullable String errorContext;

    /**
     * Copies the builder's values when constructed, so reusing the builder afterwards leaves this
     * instance unchanged.
     */
    private CdcReplicationInstance(Builder b) {
        this.name = b.name;
        this.sinkName = b.sinkName;
        this.sourceName = b.sourceName;
        this.mode = b.mode;
        this.executionNodes = b.executionNodes;
        this.status = b.status;
        this.runningOnNodeId = b.runningOnNodeId;
        this.errorContext = b.errorContext;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Builder toBuilder() {
        // A copy keeps the old node ID and error context unless the caller overwrites them, for
        // example with null.
        return builder().name(name).sinkName(sinkName).sourceName(sourceName).mode(mode).executionNodes(executionNodes)
                .status(status).runningOnNodeId(runningOnNodeId).errorContext(errorContext);
    }

    public String name() {
        return name;
    }

    public String sinkName() {
        return sinkName;
    }

    public String sourceName() {
        return sourceName;
    }

    public CdcReplicationMode mode() {
        return mode;
    }

    public CdcReplicationExecNodes executionNodes() {
        return executionNodes;
    }

    public CdcReplicationStatus status() {
        return status;
    }

    public @Nullable String runningOnNodeId() {
        return runningOnNodeId;
    }

    public @Nullable String errorContext() {
        return errorContext;
    }

    /** Builder. */
    public static final class Builder {
        private String name;
        private String sinkName;
        private String sourceName;
        private CdcReplicationMode mode;
        /**
         * Starts as a new CdcReplicationExecNodes, so the value is null only if null is set
         * explicitly.
         */
        private CdcReplicationExecNodes executionNodes = new CdcReplicationExecNodes();
        /**
         * A new instance reports CREATED until a status is set.
         */
        private CdcReplicationStatus status = CdcReplicationStatus.CREATED;
        /**
         * The node ID and error context default to null, which matches their nullable getters.
         */
        private String runningOnNodeId;
        private String errorContext;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder sinkName(String sinkName) {
            this.sinkName = sinkName;
            return this;
        }

        public Builder sourceName(String sourceName) {
            this.sourceName = sourceName;
            return this;
        }

        public Builder mode(CdcReplicationMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder executionNodes(CdcReplicationExecNodes executionNodes) {
            this.executionNodes = executionNodes;
            return this;
        }

        public Builder status(CdcReplicationStatus status) {
            this.status = status;
            return this;
        }

        /**
         * Accepts null, which is how toBuilder passes on a node ID or error context that is
         * absent.
         */
        public Builder runningOnNodeId(@Nullable String runningOnNodeId) {
            this.runningOnNodeId = runningOnNodeId;
            return this;
        }

        public Builder errorContext(@Nullable String errorContext) {
            this.errorContext = errorContext;
            return this;
        }

        public CdcReplicationInstance build() {
            return new CdcReplicationInstance(this);
        }
    }
}
