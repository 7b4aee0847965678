// Stand-in for the host platform's generated LocalPartitionStatesRequest: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.disaster;

public class LocalPartitionStatesRequestImpl {
    public static LocalPartitionStatesRequestBuilder builder() {
        throw new UnsupportedOperationException("LocalPartitionStatesRequest is not built on a one-node cluster");
    }
}
