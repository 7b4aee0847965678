// Stand-in for the host platform's storage of the cluster state.
package org.apache.ignite.internal.cluster.management.raft;

import org.apache.ignite.internal.cluster.management.ClusterState;
import org.jetbrains.annotations.Nullable;

public class ClusterStateStorageManager {
    private volatile @Nullable ClusterState state;

    public @Nullable ClusterState getClusterState() {
        return state;
    }

    public void putClusterState(ClusterState state) {
        this.state = state;
    }
}
