// Stand-in for the host platform's generated ReadOnlyDirectSingleRowReplicaRequest: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.replication;

public class ReadOnlyDirectSingleRowReplicaRequestImpl {
    public static ReadOnlyDirectSingleRowReplicaRequestBuilder builder() {
        throw new UnsupportedOperationException("ReadOnlyDirectSingleRowReplicaRequest is not built on a one-node cluster");
    }
}
