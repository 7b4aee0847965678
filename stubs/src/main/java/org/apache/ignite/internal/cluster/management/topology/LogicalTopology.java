// Stand-in for the host platform's logical topology: the nodes that joined the cluster (here the local node).
package org.apache.ignite.internal.cluster.management.topology;

import java.util.Set;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologySnapshot;

public class LogicalTopology {
    private volatile LogicalTopologySnapshot snapshot;

    public LogicalTopology(LogicalNode localNode) {
        this.snapshot = new LogicalTopologySnapshot(1, Set.of(localNode));
    }

    public LogicalTopologySnapshot getLogicalTopology() {
        return snapshot;
    }
}
