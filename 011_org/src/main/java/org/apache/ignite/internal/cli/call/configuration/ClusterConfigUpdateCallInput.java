package org.apache.ignite.internal.cli.call.configuration;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** The HOCON to apply to the cluster configuration, and the node to send it to. */
public class ClusterConfigUpdateCallInput implements CallInput {
    private final String config;

    private final String clusterUrl;

    public ClusterConfigUpdateCallInput(String config, String clusterUrl) {
        this.config = config;
        this.clusterUrl = clusterUrl;
    }

    public String getConfig() {
        return config;
    }

    public String getClusterUrl() {
        return clusterUrl;
    }
}
