// Stand-in for the host platform's node of the logical topology.
package org.apache.ignite.internal.cluster.management.topology.api;

import org.apache.ignite.internal.network.InternalClusterNode;

public class LogicalNode extends InternalClusterNode {
    public LogicalNode(InternalClusterNode node) {
        super(node.id(), node.name());
    }
}
