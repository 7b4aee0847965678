// Stand-in for the host platform's generated SnapshotMvDataResponse: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.raft;

public class SnapshotMvDataResponseImpl {
    public static SnapshotMvDataResponseBuilder builder() {
        throw new UnsupportedOperationException("SnapshotMvDataResponse is not built on a one-node cluster");
    }
}
