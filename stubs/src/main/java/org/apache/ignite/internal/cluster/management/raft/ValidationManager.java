// Stand-in for the host platform's validation of nodes joining the cluster.
package org.apache.ignite.internal.cluster.management.raft;

import org.apache.ignite.internal.cluster.management.ClusterState;
import org.apache.ignite.internal.cluster.management.ClusterTag;
import org.apache.ignite.internal.cluster.management.topology.LogicalTopology;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.jetbrains.annotations.Nullable;

/** Validates a joining node (first when it asks to join, then when it completes the join); subclasses add their checks. */
public class ValidationManager {
    protected final ClusterStateStorageManager storage;

    protected final LogicalTopology logicalTopology;

    public ValidationManager(ClusterStateStorageManager storage, LogicalTopology logicalTopology) {
        this.storage = storage;
        this.logicalTopology = logicalTopology;
    }

    /** Validates a node that asks to join. */
    public ValidationResult validateNode(LogicalNode node, ClusterTag clusterTag) {
        return validateNode(storage.getClusterState(), node, clusterTag, true);
    }

    /** Completes the join of a validated node. */
    public ValidationResult completeJoin(LogicalNode node) {
        return completeValidation(node);
    }

    /** Checks that the node joins the cluster it was meant for. */
    protected ValidationResult validateNode(@Nullable ClusterState state, LogicalNode node, ClusterTag clusterTag, boolean strictValidation) {
        if (state != null && !state.clusterTag().clusterId().equals(clusterTag.clusterId())) {
            return ValidationResult.configErrorResult("Cluster tags do not match");
        }

        return ValidationResult.successfulResult();
    }

    /** Called when a validated node completes its join. */
    protected ValidationResult completeValidation(LogicalNode node) {
        return ValidationResult.successfulResult();
    }
}
