/*
 * Serves both the start and stop calls, carrying the cluster URL, replication name, schema, an
 * all-tables flag and an optional table list. Both calls copy schema, allTables and tables into
 * the same StartStopReplicationRequest fields, and use the name and URL for the operation and the
 * client. Instances come only from the nested builder. If its setter is never called, allTables is
 * false; any other unset field is null.
 */
package org.renvano.internal.cli.call.dcr;

import java.util.List;

import org.apache.ignite.internal.cli.core.call.CallInput;
import org.jetbrains.annotations.Nullable;

/** Input for {@link StartReplicationCall} and {@link StopReplicationCall}. */
public class StartStopReplicationCallInput implements CallInput {
    private final String clusterUrl;
    private final String replicationName;
    /**
     * Sent as the request's schemaName by both calls.
     */
    private final String schema;
    /**
     * Primitive, so it is never null; it is false unless the builder sets it.
     */
    private final boolean allTables;
    /**
     * Null when no explicit list is given; the list passed in is stored as it is.
     */
    private final List<String> tables;

    public String clusterUrl() {
        return clusterUrl;
    }

    public String replicationName() {
        return replicationName;
    }

    public String schema() {
        return schema;
    }

    public boolean allTables() {
        return allTables;
    }

    @Nullable
    public List<String> tables() {
        return tables;
    }

    /**
     * Private, so builder() is the only entry point; the values are stored without checks.
     */
    private StartStopReplicationCallInput(String clusterUrl, String replicationName, String schema, boolean allTables,
            @Nullable List<String> tables) {
        this.clusterUrl = clusterUrl;
        this.replicationName = replicationName;
        this.schema = schema;
        this.allTables = allTables;
        this.tables = tables;
    }

    /**
     * Returns a new builder for each input.
     */
    public static StartReplicationCallInputBuilder builder() {
        return new StartReplicationCallInputBuilder();
    }

    /** Replication start/stop call input builder. */
    public static class StartReplicationCallInputBuilder {
        private String clusterUrl;
        private String replicationName;
        private String schema;
        /**
         * Starts as false, the Java default for a boolean field.
         */
        private boolean allTables;
        @Nullable
        private List<String> tables;

        public StartReplicationCallInputBuilder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public StartReplicationCallInputBuilder replicationName(String replicationName) {
            this.replicationName = replicationName;
            return this;
        }

        public StartReplicationCallInputBuilder schema(String schema) {
            this.schema = schema;
            return this;
        }

        public StartReplicationCallInputBuilder allTables(boolean allTables) {
            this.allTables = allTables;
            return this;
        }

        public StartReplicationCallInputBuilder tables(@Nullable List<String> tables) {
            this.tables = tables;
            return this;
        }

        /**
         * Each call creates a new input from the builder's current values.
         */
        public StartStopReplicationCallInput build() {
            return new StartStopReplicationCallInput(clusterUrl, replicationName, schema, allTables,
                    tables);
        }
    }
}
