/*
 * Reassigns replications whose worker node is absent from the leader's logical topology to the
 * local node, once for each start call. It reads the topology, then all stored entries. For each
 * orphaned entry it issues an update that checks the worker node again against the same set of
 * node names. A failure of the topology read or of getAll is logged and swallowed, and the update
 * futures are not awaited.
 */
package org.renvano.internal.dcr;

import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.renvano.internal.dcr.metastorage.DcrStorage;

/** Moves the replications of nodes that left the cluster to this node. */
class DcrFailover {
    private static final IgniteLogger LOG = Loggers.forClass(DcrFailover.class);

    private final InternalClusterNode localNode;

    private final LogicalTopologyService logicalTopology;

    private final DcrStorage store;

    DcrFailover(InternalClusterNode localNode, LogicalTopologyService logicalTopology, DcrStorage store) {
        this.localNode = localNode;
        this.logicalTopology = logicalTopology;
        this.store = store;
    }

    /** Takes over the replications whose worker node is not in the topology. */
    void start() {
        // The returned future is dropped, so start returns before the check finishes.
        logicalTopology.logicalTopologyOnLeader()
                .thenCompose(topology -> {
                    Set<String> names = topology.nodes().stream().map(LogicalNode::name).collect(Collectors.toSet());

                    return store.getAll().thenAccept(entries -> entries.forEach((name, entry) -> {
                        if (!names.contains(entry.workerNode())) {
                            LOG.info("Replication {} moves from node {} to node {}.", name, entry.workerNode(), localNode.name());

                            // The update function sees the entry as stored when the update runs.
                            // If the worker is in the topology by then, it returns null instead of
                            // a new entry. Otherwise it sets the local node as worker and keeps
                            // the stored exception. For example, with nodes {A, B}, an entry still
                            // on C moves here, but an entry already moved to A is left alone.
                            store.update(name, e -> names.contains(e.workerNode()) ? null
                                    : e.toBuilder().workerNode(localNode.name()).exception(e.exceptionEntry()).build(), true);
                        }
                    }));
                })
                .exceptionally(e -> {
                    // Returning null here completes the chain normally, so a failed check leaves
                    // only the log entry.
                    LOG.warn("DCR failover check failed.", e);
                    return null;
                });
    }

    void stop() {
        // Nothing runs between checks.
    }
}
