// Stand-in for the host platform's generated GetEstimatedSizeRequest: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.replication;

public class GetEstimatedSizeRequestImpl {
    public static GetEstimatedSizeRequestBuilder builder() {
        throw new UnsupportedOperationException("GetEstimatedSizeRequest is not built on a one-node cluster");
    }
}
