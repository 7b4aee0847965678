// Stand-in for the host platform's physical topology service: the one local node.
package org.apache.ignite.internal.network;

import java.util.Collection;
import java.util.List;
import org.jetbrains.annotations.Nullable;

public class TopologyService implements ClusterNodeResolver {
    private final InternalClusterNode localNode;

    public TopologyService(InternalClusterNode localNode) {
        this.localNode = localNode;
    }

    public InternalClusterNode localMember() {
        return localNode;
    }

    public Collection<InternalClusterNode> allMembers() {
        return List.of(localNode);
    }

    @Override
    public @Nullable InternalClusterNode getByConsistentId(String consistentId) {
        return localNode.name().equals(consistentId) ? localNode : null;
    }

    /** The one node never joins or leaves while it runs, so the handler gets no event. */
    public void addEventHandler(TopologyEventHandler handler) {
    }
}
