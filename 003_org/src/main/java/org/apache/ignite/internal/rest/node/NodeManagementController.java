/*
 * Reports this node's identity and status. nodeState pairs the local node name from the cluster
 * service with the state given by the StateProvider. nodeVersion returns the running product
 * version as text.
 */
package org.apache.ignite.internal.rest.node;

import io.micronaut.http.annotation.Controller;

import org.apache.ignite.internal.network.ClusterService;
import org.apache.ignite.internal.properties.IgniteProductVersion;
import org.apache.ignite.internal.rest.api.node.NodeManagementApi;
import org.apache.ignite.internal.rest.api.node.NodeState;
import org.apache.ignite.internal.rest.api.node.NodeVersion;

/** Node management controller: the node's name, state and version. */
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
        // The state is read from the provider on each call, so the answer reflects the moment of
        // the request.
        return new NodeState(clusterService.staticLocalNode().name(), stateProvider.getState());
    }

    @Override
    public NodeVersion nodeVersion() {
        // Read from a constant, so every call returns the same string.
        return new NodeVersion(IgniteProductVersion.CURRENT_VERSION.toString());
    }
}
