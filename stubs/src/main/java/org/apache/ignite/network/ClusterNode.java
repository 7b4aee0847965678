// Stand-in for the host platform's public view of a cluster node.
package org.apache.ignite.network;

import java.util.UUID;

public interface ClusterNode {
    UUID id();

    String name();
}
