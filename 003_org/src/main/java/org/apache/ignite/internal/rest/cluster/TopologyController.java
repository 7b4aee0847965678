/*
 * REST controller under /management/v1/cluster/topology that reports two views of the cluster's
 * members. The physical view is read synchronously from the topology service. The logical view is
 * read asynchronously from the cluster management group manager. Both views map each member to a
 * ClusterNode that carries only the member's id and name.
 */
package org.apache.ignite.internal.rest.cluster;

import io.micronaut.http.annotation.Controller;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import org.apache.ignite.internal.cluster.management.ClusterManagementGroupManager;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.network.TopologyService;
import org.apache.ignite.internal.rest.api.cluster.ClusterNode;
import org.apache.ignite.internal.rest.api.cluster.TopologyApi;

/** Cluster topology controller. */
@Controller("/management/v1/cluster/topology")
public class TopologyController implements TopologyApi {
    private final TopologyService topologyService;

    private final ClusterManagementGroupManager cmgManager;

    public TopologyController(TopologyService topologyService, ClusterManagementGroupManager cmgManager) {
        this.topologyService = topologyService;
        this.cmgManager = cmgManager;
    }

    /**
     * Answers synchronously from the topology service's current members, so no future is involved.
     */
    @Override
    public Collection<ClusterNode> physicalTopology() {
        // Collects into a new list, so the response does not share the service's collection.
        return topologyService.allMembers().stream().map(TopologyController::node).collect(Collectors.toList());
    }

    @Override
    public CompletableFuture<Collection<ClusterNode>> logicalTopology() {
        // The logical topology comes from the CMG manager. The node list is converted only after
        // that future completes.
        return cmgManager.logicalTopology().thenApply(topology -> topology.nodes().stream().map(TopologyController::node)
                .collect(Collectors.toList()));
    }

    /**
     * Keeps only the id and the name; every other attribute of the internal node is dropped.
     */
    private static ClusterNode node(InternalClusterNode node) {
        return new ClusterNode(node.id(), node.name());
    }
}
