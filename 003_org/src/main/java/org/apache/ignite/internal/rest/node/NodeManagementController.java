package org.apache.ignite.internal.rest.node;

import io.micronaut.http.annotation.Controller;

import org.apache.ignite.internal.network.ClusterService;
import org.apache.ignite.internal.rest.api.node.NodeManagementApi;
import org.apache.ignite.internal.rest.api.node.NodeState;

/** Node management controller: the node's name and state. */
@Controller("/management/v1/node")
public class NodeManagementController implements NodeManagementApi {
    private final StateProvider stateProvider;

    private final ClusterService clusterService;

    public NodeManagementController(StateProvider stateProvider, ClusterService clusterService) {
        this.stateProvider = stateProvider;
        this.clusterService = clusterService;
    }

    @Override
    public NodeState nodeState() {
        return new NodeState(clusterService.staticLocalNode().name(), stateProvider.getState());
    }
}
