// Stand-in for the host platform's physical topology service: the one local node.
package org.apache.ignite.internal.network;

import org.jetbrains.annotations.Nullable;

public class TopologyService {
    private final InternalClusterNode localNode;

    public TopologyService(InternalClusterNode localNode) {
        this.localNode = localNode;
    }

    public InternalClusterNode localMember() {
        return localNode;
    }

    public @Nullable InternalClusterNode getByConsistentId(String consistentId) {
        return localNode.name().equals(consistentId) ? localNode : null;
    }
}
