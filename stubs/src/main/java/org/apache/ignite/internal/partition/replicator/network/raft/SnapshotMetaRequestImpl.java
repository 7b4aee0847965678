// Stand-in for the host platform's generated SnapshotMetaRequest: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.raft;

public class SnapshotMetaRequestImpl {
    public static SnapshotMetaRequestBuilder builder() {
        throw new UnsupportedOperationException("SnapshotMetaRequest is not built on a one-node cluster");
    }
}
