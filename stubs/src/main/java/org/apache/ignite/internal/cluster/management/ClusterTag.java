// Stand-in for the host platform's cluster tag (cluster name and id).
package org.apache.ignite.internal.cluster.management;

import java.util.UUID;

public class ClusterTag {
    private final String clusterName;

    private final UUID clusterId;

    public ClusterTag(String clusterName, UUID clusterId) {
        this.clusterName = clusterName;
        this.clusterId = clusterId;
    }

    public String clusterName() {
        return clusterName;
    }

    public UUID clusterId() {
        return clusterId;
    }
}
