/*
 * Pairs an optional configuration selector with the URL to query, and can only be built through
 * the nested Builder. An unset selector stays null, which ClusterConfigShowCall reads as a request
 * for the whole configuration; build performs no checks.
 */
package org.apache.ignite.internal.cli.call.configuration;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** What part of the cluster configuration to show (all when the selector is null), and of which node. */
public class ClusterConfigShowCallInput implements CallInput {
    private final String selector;

    private final String clusterUrl;

    private ClusterConfigShowCallInput(String selector, String clusterUrl) {
        this.selector = selector;
        this.clusterUrl = clusterUrl;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getSelector() {
        return selector;
    }

    public String getClusterUrl() {
        return clusterUrl;
    }

    /** Builder. */
    public static class Builder {
        private String selector;

        private String clusterUrl;

        public Builder selector(String selector) {
            this.selector = selector;
            return this;
        }

        public Builder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        /**
         * Each build makes a new input from the values set so far.
         */
        public ClusterConfigShowCallInput build() {
            return new ClusterConfigShowCallInput(selector, clusterUrl);
        }
    }
}
