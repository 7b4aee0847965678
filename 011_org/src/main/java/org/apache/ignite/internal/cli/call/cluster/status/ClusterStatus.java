package org.apache.ignite.internal.cli.call.cluster.status;

import java.util.List;

/** Status of the cluster as the status command prints it. */
public record ClusterStatus(String name, int nodeCount, List<String> cmgNodes, List<String> msNodes) {
    @Override
    public String toString() {
        return "[name: " + name + ", nodes: " + nodeCount + ", status: active, cmgNodes: " + cmgNodes + ", msNodes: " + msNodes + "]";
    }
}
