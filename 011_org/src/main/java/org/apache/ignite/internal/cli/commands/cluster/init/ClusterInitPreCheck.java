/*
 * Validates an init request before the init call is sent, by querying the physical topology and
 * then the cluster state at the same URL. A topology error is returned as the failure. Every
 * requested metastorage and CMG name must appear in the topology. A cluster that reports a state
 * must carry the requested name. Both init commands call check and go on only when its output is
 * empty.
 */
package org.apache.ignite.internal.cli.commands.cluster.init;

import jakarta.inject.Singleton;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import org.apache.ignite.internal.cli.call.cluster.ClusterInitCallInput;
import org.apache.ignite.internal.cli.call.cluster.status.ClusterStateCall;
import org.apache.ignite.internal.cli.call.cluster.topology.PhysicalTopologyCall;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliException;
import org.apache.ignite.rest.client.model.ClusterNode;
import org.apache.ignite.rest.client.model.ClusterState;

/**
 * Checks an init before it is sent: the named nodes must be in the physical topology, and an initialized cluster can only be
 * initialized again under its own name.
 */
@Singleton
public class ClusterInitPreCheck {
    private final ClusterStateCall stateCall;

    private final PhysicalTopologyCall topologyCall;

    public ClusterInitPreCheck(ClusterStateCall stateCall, PhysicalTopologyCall topologyCall) {
        this.stateCall = stateCall;
        this.topologyCall = topologyCall;
    }

    /** Empty output if the init may go on, else the failure to report. */
    public CallOutput<String> check(ClusterInitCallInput input) {
        UrlCallInput url = new UrlCallInput(input.clusterUrl());
        CallOutput<List<ClusterNode>> topology = topologyCall.execute(url);

        // A failed topology query ends the check here with that error, so the state query is never
        // made.
        if (topology.hasError()) {
            return DefaultCallOutput.failure(topology.errorCause());
        }

        Set<String> names = topology.body().stream().map(ClusterNode::getName).collect(Collectors.toSet());
        // Copies the metastorage names so the CMG names can be appended. A name present in both
        // lists is tested twice.
        List<String> requested = new ArrayList<>(input.metaStorageNodes());

        if (input.cmgNodes() != null) {
            requested.addAll(input.cmgNodes());
        }

        // A TreeSet both removes duplicates and sorts the missing names; e.g. requested [n2, n1,
        // n2] against a topology of [n3] reports [n1, n2].
        Set<String> missing = requested.stream().filter(name -> !names.contains(name)).collect(Collectors.toCollection(TreeSet::new));

        if (!missing.isEmpty()) {
            return DefaultCallOutput.failure(new IgniteCliException("Node(s) not found in the physical topology: " + missing));
        }

        CallOutput<ClusterState> state = stateCall.execute(url);

        // An error from the state query leaves nothing to compare, so the check passes. A state
        // with the same name also passes, which lets a repeat init with the same name through.
        if (!state.hasError() && !state.body().clusterTag().clusterName().equals(input.clusterName())) {
            return DefaultCallOutput.failure(new IgniteCliException("Cluster is already initialized with the name "
                    + state.body().clusterTag().clusterName()));
        }

        return DefaultCallOutput.empty();
    }
}
