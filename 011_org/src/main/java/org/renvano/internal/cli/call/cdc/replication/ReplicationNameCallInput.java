/*
 * Immutable input pairing a node URL with a replication name, taken by the delete, start, status
 * and stop calls. The constructor is private and reached only through the nested builder, whose
 * build() passes both fields through without checks, so an unset value arrives as null.
 */
package org.renvano.internal.cli.call.cdc.replication;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** Input of the calls on one CDC replication: the node's URL and the replication's name. */
public class ReplicationNameCallInput implements CallInput {
    private final String clusterUrl;
    private final String name;

    private ReplicationNameCallInput(String clusterUrl, String name) {
        this.clusterUrl = clusterUrl;
        this.name = name;
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public String name() {
        return name;
    }

    /**
     * Returns a new builder with both fields null.
     */
    public static ReplicationNameCallInputBuilder builder() {
        return new ReplicationNameCallInputBuilder();
    }

    /** Builder. */
    public static class ReplicationNameCallInputBuilder {
        private String clusterUrl;
        private String name;

        public ReplicationNameCallInputBuilder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public ReplicationNameCallInputBuilder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Each call makes a new input from the builder's current values.
         */
        public ReplicationNameCallInput build() {
            return new ReplicationNameCallInput(clusterUrl, name);
        }
    }
}
