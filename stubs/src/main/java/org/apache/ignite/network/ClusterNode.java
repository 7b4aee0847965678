// Stand-in for the host platform's public view of a cluster node.
package org.apache.ignite.network;

import java.util.UUID;

public class ClusterNode {
    private final UUID id;

    private final String name;

    public ClusterNode(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID id() {
        return id;
    }

    public String name() {
        return name;
    }
}
