// Stand-in for the host platform's listener of logical topology changes.
package org.apache.ignite.internal.cluster.management.topology.api;

public interface LogicalTopologyEventListener {
    default void onNodeJoined(LogicalNode joinedNode, LogicalTopologySnapshot newTopology) {
    }

    default void onNodeLeft(LogicalNode leftNode, LogicalTopologySnapshot newTopology) {
    }
}
