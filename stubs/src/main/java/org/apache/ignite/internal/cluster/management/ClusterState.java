// Stand-in for the host platform's cluster state (what the cluster was initialised with).
package org.apache.ignite.internal.cluster.management;

public class ClusterState {
    private final ClusterTag clusterTag;

    public ClusterState(ClusterTag clusterTag) {
        this.clusterTag = clusterTag;
    }

    public ClusterTag clusterTag() {
        return clusterTag;
    }
}
