// Stand-in for the host platform's generated BuildIndexReplicaRequest: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.replication;

public class BuildIndexReplicaRequestImpl {
    public static BuildIndexReplicaRequestBuilder builder() {
        throw new UnsupportedOperationException("BuildIndexReplicaRequest is not built on a one-node cluster");
    }
}
