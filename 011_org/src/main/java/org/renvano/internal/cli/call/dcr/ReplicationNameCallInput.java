/*
 * Pairs a cluster URL with a replication name. DeleteReplicationCall and ReplicationStatusCall
 * take it as input, and StartReplicationCall and StopReplicationCall build one to read status
 * after a successful change. Instances come only from the nested builder, and neither value is
 * checked, so an unset one arrives as null.
 */
package org.renvano.internal.cli.call.dcr;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** Input for calls that take a replication name. */
public class ReplicationNameCallInput implements CallInput {
    private final String clusterUrl;
    /**
     * Passed straight to the REST operation as the replication identifier.
     */
    private final String replicationName;

    public String clusterUrl() {
        return clusterUrl;
    }

    public String replicationName() {
        return replicationName;
    }

    /**
     * Private, so builder() is the only way to create an instance.
     */
    private ReplicationNameCallInput(String clusterUrl, String replicationName) {
        this.clusterUrl = clusterUrl;
        this.replicationName = replicationName;
    }

    /**
     * Returns a new builder on each call.
     */
    public static ReplicationIdCallInputBuilder builder() {
        return new ReplicationIdCallInputBuilder();
    }

    /** Replication name call input builder. */
    public static class ReplicationIdCallInputBuilder {
        private String clusterUrl;
        private String replicationName;

        public ReplicationIdCallInputBuilder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public ReplicationIdCallInputBuilder replicationName(String replicationName) {
            this.replicationName = replicationName;
            return this;
        }

        /**
         * Builds from whatever has been set so far; setters may be called in any order.
         */
        public ReplicationNameCallInput build() {
            return new ReplicationNameCallInput(clusterUrl, replicationName);
        }
    }
}
