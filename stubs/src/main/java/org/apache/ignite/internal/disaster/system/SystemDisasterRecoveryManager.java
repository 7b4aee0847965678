// Stand-in for the host platform's system disaster recovery manager: resets the CMG/metastorage of a one-node cluster.
package org.apache.ignite.internal.disaster.system;

import java.util.Collection;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.disaster.system.exception.ClusterResetException;
import org.jetbrains.annotations.Nullable;

public class SystemDisasterRecoveryManager {
    private final String nodeName;

    public SystemDisasterRecoveryManager(String nodeName) {
        this.nodeName = nodeName;
    }

    /** Resets the cluster to a new CMG (the current one if no names are given), repairing the metastorage if a factor is given. */
    public CompletableFuture<Void> resetCluster(@Nullable Collection<String> proposedCmgNodeNames, @Nullable Integer metastorageReplicationFactor) {
        if (proposedCmgNodeNames != null) {
            TreeSet<String> offline = new TreeSet<>(proposedCmgNodeNames);
            offline.remove(nodeName);

            if (!offline.isEmpty()) {
                return CompletableFuture.failedFuture(new ClusterResetException("Some of proposed CMG nodes are not online: " + offline + "."));
            }
        }

        if (metastorageReplicationFactor != null && metastorageReplicationFactor <= 0) {
            return CompletableFuture.failedFuture(new ClusterResetException("Metastorage replication factor must be positive."));
        }

        if (metastorageReplicationFactor != null && metastorageReplicationFactor > 1) {
            return CompletableFuture.failedFuture(new ClusterResetException(
                    "Metastorage replication factor cannot exceed size of current physical topology (1)."));
        }

        return CompletableFuture.completedFuture(null);
    }

    /** Migrates the node to the cluster of the given CMG; the one node is its own cluster, so there is nothing to move. */
    public CompletableFuture<Void> migrate(Collection<String> cmgNodes) {
        return CompletableFuture.completedFuture(null);
    }
}
