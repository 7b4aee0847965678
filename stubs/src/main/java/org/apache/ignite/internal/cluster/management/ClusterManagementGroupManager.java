// Stand-in for the host platform's cluster management group manager: one node that is the whole CMG and metastorage group.
package org.apache.ignite.internal.cluster.management;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.cluster.management.topology.LogicalTopology;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologySnapshot;

public class ClusterManagementGroupManager {
    private final String nodeName;

    private final LogicalTopology logicalTopology;

    private volatile ClusterTag clusterTag;

    public ClusterManagementGroupManager(String nodeName, ClusterTag clusterTag, LogicalTopology logicalTopology) {
        this.nodeName = nodeName;
        this.clusterTag = clusterTag;
        this.logicalTopology = logicalTopology;
    }

    /** Names of the CMG nodes (the metastorage group is the same node). */
    public CompletableFuture<Set<String>> cmgNodes() {
        return CompletableFuture.completedFuture(Set.of(nodeName));
    }

    public CompletableFuture<ClusterState> clusterState() {
        return CompletableFuture.completedFuture(new ClusterState(Set.of(nodeName), clusterTag));
    }

    public CompletableFuture<LogicalTopologySnapshot> logicalTopology() {
        return CompletableFuture.completedFuture(logicalTopology.getLogicalTopology());
    }

    /**
     * Initializes the cluster. The one node started initialized, so a request naming other nodes or another cluster name is denied,
     * and a repeated one succeeds.
     */
    public CompletableFuture<Void> initCluster(Collection<String> metaStorageNodeNames, Collection<String> cmgNodeNames, String clusterName) {
        for (String name : List.of(metaStorageNodeNames, cmgNodeNames).stream().flatMap(Collection::stream).toArray(String[]::new)) {
            if (!name.equals(nodeName)) {
                return CompletableFuture.failedFuture(new IllegalArgumentException("Node \"" + name + "\" is not present in the physical topology"));
            }
        }

        if (!clusterName.equals(clusterTag.clusterName())) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("Init CMG request denied, reason: Cluster names do not match. "
                    + "Cluster name: " + clusterTag.clusterName() + ", cluster name in the Init command: " + clusterName));
        }

        return CompletableFuture.completedFuture(null);
    }

    public CompletableFuture<ClusterTag> renameCluster(String newName) {
        clusterTag = new ClusterTag(newName, clusterTag.clusterId());

        return CompletableFuture.completedFuture(clusterTag);
    }
}
