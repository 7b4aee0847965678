/*
 * Immutable input for CreateReplicationCall, holding the node URL, the replication, sink and
 * source names, the mode and the execution node names. The constructor is private, so instances
 * come only from the nested builder. The builder stores each value as given and build() passes all
 * six into the constructor without checks, so any value left unset arrives as null.
 */
package org.renvano.internal.cli.call.cdc.replication;

import java.util.List;
import org.apache.ignite.internal.cli.core.call.CallInput;
import org.apache.ignite.rest.client.model.ReplicationMode;

/** Input of the CDC replication create call. */
public class CreateCdcReplicationCallInput implements CallInput {
    private final String clusterUrl;
    private final String name;
    private final String sinkName;
    private final String sourceName;
    /**
     * May be null; CreateReplicationCall then sends ReplicationMode.ALL in its place.
     */
    private final ReplicationMode mode;
    /**
     * Stored by reference rather than copied, and CreateReplicationCall forwards it unchanged to
     * the Replication model.
     */
    private final List<String> executionNodes;

    private CreateCdcReplicationCallInput(String clusterUrl, String name, String sinkName, String sourceName, ReplicationMode mode,
            List<String> executionNodes) {
        this.clusterUrl = clusterUrl;
        this.name = name;
        this.sinkName = sinkName;
        this.sourceName = sourceName;
        this.mode = mode;
        this.executionNodes = executionNodes;
    }

    public String clusterUrl() {
        return clusterUrl;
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

    public ReplicationMode mode() {
        return mode;
    }

    public List<String> executionNodes() {
        return executionNodes;
    }

    /**
     * Each call returns a fresh builder whose fields all start null.
     */
    public static CreateCdcReplicationCallInputBuilder builder() {
        return new CreateCdcReplicationCallInputBuilder();
    }

    /** Builder. */
    public static class CreateCdcReplicationCallInputBuilder {
        private String clusterUrl;
        private String name;
        private String sinkName;
        private String sourceName;
        private ReplicationMode mode;
        private List<String> executionNodes;

        public CreateCdcReplicationCallInputBuilder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public CreateCdcReplicationCallInputBuilder name(String name) {
            this.name = name;
            return this;
        }

        public CreateCdcReplicationCallInputBuilder sinkName(String sinkName) {
            this.sinkName = sinkName;
            return this;
        }

        public CreateCdcReplicationCallInputBuilder sourceName(String sourceName) {
            this.sourceName = sourceName;
            return this;
        }

        public CreateCdcReplicationCallInputBuilder mode(ReplicationMode mode) {
            this.mode = mode;
            return this;
        }

        public CreateCdcReplicationCallInputBuilder executionNodes(List<String> executionNodes) {
            this.executionNodes = executionNodes;
            return this;
        }

        /**
         * Copies the current six fields into a new input; the builder can be changed and built
         * again without affecting earlier results.
         */
        public CreateCdcReplicationCallInput build() {
            return new CreateCdcReplicationCallInput(clusterUrl, name, sinkName, sourceName, mode, executionNodes);
        }
    }
}
