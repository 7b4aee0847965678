// Stand-in for the host platform's lookup of a cluster member by name.
package org.apache.ignite.internal.network;

import org.jetbrains.annotations.Nullable;

public interface ClusterNodeResolver {
    /** The member, or {@code null} if it is not in the topology. */
    @Nullable InternalClusterNode getByConsistentId(String consistentId);
}
