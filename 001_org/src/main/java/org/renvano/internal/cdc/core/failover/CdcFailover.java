package org.renvano.internal.cdc.core.failover;

import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.renvano.internal.cdc.api.CdcManager;
import org.renvano.internal.cdc.api.replication.CdcReplicationInstance;
import org.renvano.internal.cdc.api.replication.CdcReplicationStatus;

/**
 * Takes over the replications left RUNNING by a node that no longer runs them: this node after a restart, or a node
 * that has left the logical topology. A replication is taken over only if the local node is one of its execution
 * nodes; it is marked STOPPED and started again here, so it resumes from its stored watermarks.
 */
public class CdcFailover {
    private static final IgniteLogger LOG = Loggers.forClass(CdcFailover.class);

    private final InternalClusterNode localNode;

    private final LogicalTopologyService logicalTopology;

    private final CdcManager cdcManager;

    private volatile boolean started;

    public CdcFailover(InternalClusterNode localNode, LogicalTopologyService logicalTopology, CdcManager cdcManager) {
        this.localNode = localNode;
        this.logicalTopology = logicalTopology;
        this.cdcManager = cdcManager;
    }

    /** Takes over the orphaned replications; called when CDC is enabled or the node starts with CDC enabled. */
    public void start() {
        started = true;

        Set<String> liveNodes = logicalTopology.localLogicalTopology().nodes().stream()
                .map(LogicalNode::name)
                .collect(Collectors.toSet());

        cdcManager.listReplicationsByStatus(CdcReplicationStatus.RUNNING).join().stream()
                .filter(r -> localNode.name().equals(r.runningOnNodeId()) || !liveNodes.contains(r.runningOnNodeId()))
                .filter(r -> r.executionNodes().isAny() || r.executionNodes().nodes().contains(localNode.name()))
                .forEach(this::takeOver);
    }

    private void takeOver(CdcReplicationInstance replication) {
        if (!started) {
            return;
        }

        LOG.info("Restarting CDC replication [{}] left running on node [{}]", replication.name(), replication.runningOnNodeId());

        cdcManager.updateReplication(replication.toBuilder().status(CdcReplicationStatus.STOPPED).build())
                .thenCompose(v -> cdcManager.startReplication(replication.name()))
                .whenComplete((r, e) -> {
                    if (e != null) {
                        LOG.warn("Failed to restart CDC replication [{}]", e, replication.name());
                    }
                });
    }

    /** Stops taking over replications; called when CDC is disabled or the node stops. */
    public void stop() {
        started = false;
    }
}
