// Stand-in for the host platform's generated SnapshotMetaResponse: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.raft;

public class SnapshotMetaResponseImpl {
    public static SnapshotMetaResponseBuilder builder() {
        throw new UnsupportedOperationException("SnapshotMetaResponse is not built on a one-node cluster");
    }
}
