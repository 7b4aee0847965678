// Stand-in for the host platform's logical topology service: a topology of the local node only.
package org.apache.ignite.internal.cluster.management.topology.api;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import org.apache.ignite.internal.network.InternalClusterNode;

public class LogicalTopologyService {
    private final LogicalTopologySnapshot snapshot;

    /** The one-node topology never changes, so the listeners are kept and never notified. */
    private final List<LogicalTopologyEventListener> listeners = new CopyOnWriteArrayList<>();

    public LogicalTopologyService(InternalClusterNode localNode) {
        // A logical node keeps the attributes it advertises.
        this.snapshot = new LogicalTopologySnapshot(1,
                Set.of(localNode instanceof LogicalNode ? (LogicalNode) localNode : new LogicalNode(localNode)));
    }

    public CompletableFuture<LogicalTopologySnapshot> logicalTopologyOnLeader() {
        return CompletableFuture.completedFuture(snapshot);
    }

    public LogicalTopologySnapshot localLogicalTopology() {
        return snapshot;
    }

    public void addEventListener(LogicalTopologyEventListener listener) {
        listeners.add(listener);
    }
}
