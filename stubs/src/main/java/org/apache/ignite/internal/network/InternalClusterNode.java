// Stand-in for the host platform's cluster node (id and consistent name).
package org.apache.ignite.internal.network;

import org.apache.ignite.network.ClusterNode;

import java.util.UUID;

public class InternalClusterNode extends ClusterNode {
    private final UUID id;
    private final String name;

    public InternalClusterNode(UUID id, String name) {
        super(id, name);
        this.id = id;
        this.name = name;
    }

    public UUID id() {
        return id;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "ClusterNode [id=" + id + ", name=" + name + "]";
    }
}
