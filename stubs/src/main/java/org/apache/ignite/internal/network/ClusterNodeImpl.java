// Stand-in for the host platform's cluster node.
package org.apache.ignite.internal.network;

import java.util.UUID;

public class ClusterNodeImpl extends InternalClusterNode {
    public ClusterNodeImpl(UUID id, String name) {
        super(id, name);
    }
}
