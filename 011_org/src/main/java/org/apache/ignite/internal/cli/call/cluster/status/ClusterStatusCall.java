/*
 * Combines two REST calls into one status: it first gets the cluster state, then the physical
 * topology, from the same URL. Each step returns early with the error cause of the call that
 * failed, so the topology is not requested when the state call fails. On success, the name comes
 * from the state's cluster tag, the node count is the size of the physical topology list, and the
 * CMG and metastorage node lists come from the state.
 */
package org.apache.ignite.internal.cli.call.cluster.status;

import jakarta.inject.Singleton;
import java.util.List;
import org.apache.ignite.internal.cli.call.cluster.topology.PhysicalTopologyCall;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.rest.client.model.ClusterNode;
import org.apache.ignite.rest.client.model.ClusterState;

/** Gives the status of the cluster: its name, node count and CMG/metastorage nodes. */
@Singleton
public class ClusterStatusCall implements Call<UrlCallInput, ClusterStatus> {
    private final ClusterStateCall stateCall;

    private final PhysicalTopologyCall topologyCall;

    public ClusterStatusCall(ClusterStateCall stateCall, PhysicalTopologyCall topologyCall) {
        this.stateCall = stateCall;
        this.topologyCall = topologyCall;
    }

    @Override
    public CallOutput<ClusterStatus> execute(UrlCallInput input) {
        CallOutput<ClusterState> state = stateCall.execute(input);

        if (state.hasError()) {
            return DefaultCallOutput.failure(state.errorCause());
        }

        CallOutput<List<ClusterNode>> topology = topologyCall.execute(input);

        if (topology.hasError()) {
            return DefaultCallOutput.failure(topology.errorCause());
        }

        ClusterState body = state.body();

        // The node count is the size of the physical topology; for example, three listed nodes
        // give nodeCount 3, whatever the number of CMG or metastorage nodes the state names.
        return DefaultCallOutput.success(new ClusterStatus(body.clusterTag().clusterName(), topology.body().size(), body.cmgNodes(),
                body.msNodes()));
    }
}
