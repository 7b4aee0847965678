/*
 * Carries the configuration text and node URL for a node configuration update as one immutable
 * value, which is assembled only through the nested builder.
 */
package org.apache.ignite.internal.cli.call.configuration;

import org.apache.ignite.internal.cli.core.call.CallInput;

/**
 * Input for {@link NodeConfigUpdateCall}.
 */
public class NodeConfigUpdateCallInput implements CallInput {

    private final String config;

    private final String nodeUrl;

    /**
     * Private, so instances come only from the builder's build method; the values are stored
     * exactly as given, without checks.
     */
    private NodeConfigUpdateCallInput(String config, String clusterUrl) {
        this.config = config;
        this.nodeUrl = clusterUrl;
    }

    public static UpdateConfigurationCallInputBuilder builder() {
        return new UpdateConfigurationCallInputBuilder();
    }

    public String getConfig() {
        return config;
    }

    public String getNodeUrl() {
        return nodeUrl;
    }

    /** Builder for {@link NodeConfigUpdateCallInput}. */
    public static class UpdateConfigurationCallInputBuilder {
        private String config;
        private String nodeUrl;

        public UpdateConfigurationCallInputBuilder config(String config) {
            this.config = config;
            return this;
        }

        public UpdateConfigurationCallInputBuilder nodeUrl(String clusterUrl) {
            this.nodeUrl = clusterUrl;
            return this;
        }

        /**
         * Fields never set are passed on as null, and each call returns a new instance from the
         * builder's current values.
         */
        public NodeConfigUpdateCallInput build() {
            return new NodeConfigUpdateCallInput(config, nodeUrl);
        }
    }
}
