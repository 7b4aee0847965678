// Stand-in for the host platform's generated SnapshotMvDataRequest: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.raft;

public class SnapshotMvDataRequestImpl {
    public static SnapshotMvDataRequestBuilder builder() {
        throw new UnsupportedOperationException("SnapshotMvDataRequest is not built on a one-node cluster");
    }
}
