/*
 * Carries only the cluster URL for ListReplicationCall and is created through a nested builder,
 * whose build passes the stored URL, null if it was never set, to the private constructor.
 */
package org.renvano.internal.cli.call.dcr;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** Input for {@link ListReplicationCall}. */
public class ListReplicationCallInput implements CallInput {

    /**
     * Selects which cluster's REST endpoint is queried.
     */
    private final String clusterUrl;

    private ListReplicationCallInput(String clusterUrl) {
        this.clusterUrl = clusterUrl;
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    /** Call input builder. */
    public static ListReplicationCallInputBuilder builder() {
        return new ListReplicationCallInputBuilder();
    }

    /**
     * Chaining builder with a single field that clusterUrl overwrites on each call.
     */
    public static class ListReplicationCallInputBuilder {

        private String clusterUrl;

        public ListReplicationCallInputBuilder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        /**
         * Each call creates a new input from the URL stored at that moment.
         */
        public ListReplicationCallInput build() {
            return new ListReplicationCallInput(clusterUrl);
        }
    }
}
