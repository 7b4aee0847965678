// Stand-in for the host platform's node of the logical topology.
package org.apache.ignite.internal.cluster.management.topology.api;

import java.util.Map;
import org.apache.ignite.internal.network.ClusterNodeImpl;
import org.apache.ignite.internal.network.InternalClusterNode;

public class LogicalNode extends ClusterNodeImpl {
    private final Map<String, String> systemAttributes;

    public LogicalNode(InternalClusterNode node) {
        this(node, Map.of());
    }

    public LogicalNode(InternalClusterNode node, Map<String, String> systemAttributes) {
        super(node.id(), node.name());
        this.systemAttributes = systemAttributes;
    }

    /** Attributes the node reports about itself (its host and resources). */
    public Map<String, String> systemAttributes() {
        return systemAttributes;
    }
}
