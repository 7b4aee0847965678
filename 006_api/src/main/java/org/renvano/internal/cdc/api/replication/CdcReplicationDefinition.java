/*
 * Immutable value holding a replication's user-chosen settings, made only through the nested
 * Builder. The private constructor copies each builder field. toBuilder fills a new builder with
 * the current values, so a changed copy can be built without touching this one. Nothing is
 * validated: an unset field stays null, except executionNodes, which defaults to a new
 * CdcReplicationExecNodes.
 */
package org.renvano.internal.cdc.api.replication;

/**
 * Definition of a replication from a source to a sink, as created by the user.
 */
public final class CdcReplicationDefinition {
    private final String name;
    private final String sinkName;
    private final String sourceName;
    private final CdcReplicationMode mode;
    private final CdcReplicationExecNodes executionNodes;

    /**
     * Reads the builder's fields once, so later changes to the builder leave this instance
     * unchanged.
     */
    private CdcReplicationDefinition(Builder b) {
        this.name = b.name;
        this.sinkName = b.sinkName;
        this.sourceName = b.sourceName;
        this.mode = b.mode;
        this.executionNodes = b.executionNodes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Builder toBuilder() {
        // The new builder holds the same executionNodes instance, not a copy of it.
        return builder().name(name).sinkName(sinkName).sourceName(sourceName).mode(mode).executionNodes(executionNodes);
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

    /** Builder. */
    public static final class Builder {
        private String name;
        private String sinkName;
        private String sourceName;
        private CdcReplicationMode mode;
        /**
         * This default is used when executionNodes is never set. Passing null to the setter
         * replaces it with null.
         */
        private CdcReplicationExecNodes executionNodes = new CdcReplicationExecNodes();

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

        public CdcReplicationDefinition build() {
            return new CdcReplicationDefinition(this);
        }
    }
}
