// Stand-in for the host platform's logical topology snapshot.
package org.apache.ignite.internal.cluster.management.topology.api;

import java.util.Set;

public class LogicalTopologySnapshot {
    private final long version;
    private final Set<LogicalNode> nodes;

    public LogicalTopologySnapshot(long version, Set<LogicalNode> nodes) {
        this.version = version;
        this.nodes = nodes;
    }

    public long version() {
        return version;
    }

    public Set<LogicalNode> nodes() {
        return nodes;
    }
}
