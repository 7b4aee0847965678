// Stand-in for the host platform's listener of members joining and leaving the physical topology.
package org.apache.ignite.internal.network;

public interface TopologyEventHandler {
    default void onAppeared(InternalClusterNode member) {
    }

    default void onDisappeared(InternalClusterNode member) {
    }
}
