// Stand-in for the host platform's cluster state (what the cluster was initialised with).
package org.apache.ignite.internal.cluster.management;

import java.util.Set;

public class ClusterState {
    private final Set<String> metaStorageNodes;

    private final ClusterTag clusterTag;

    public ClusterState(Set<String> metaStorageNodes, ClusterTag clusterTag) {
        this.metaStorageNodes = metaStorageNodes;
        this.clusterTag = clusterTag;
    }

    public Set<String> metaStorageNodes() {
        return metaStorageNodes;
    }

    public ClusterTag clusterTag() {
        return clusterTag;
    }
}
