// Stand-in for the host platform's target of a compute job: any of some nodes, or the node of a table key.
package org.apache.ignite.compute;

import java.util.Set;
import org.apache.ignite.network.ClusterNode;
import org.apache.ignite.table.Tuple;
import org.jetbrains.annotations.Nullable;

public class JobTarget {
    private final Set<ClusterNode> nodes;

    private final @Nullable String tableName;

    private final @Nullable Tuple key;

    private JobTarget(Set<ClusterNode> nodes, @Nullable String tableName, @Nullable Tuple key) {
        this.nodes = nodes;
        this.tableName = tableName;
        this.key = key;
    }

    public static JobTarget anyNode(Set<ClusterNode> nodes) {
        return new JobTarget(nodes, null, null);
    }

    public static JobTarget colocated(String tableName, Tuple key) {
        return new JobTarget(Set.of(), tableName, key);
    }

    public Set<ClusterNode> nodes() {
        return nodes;
    }

    public @Nullable String tableName() {
        return tableName;
    }

    public @Nullable Tuple key() {
        return key;
    }
}
