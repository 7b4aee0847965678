// Stand-in for the host platform's generated LocalPartitionStatesResponse: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.disaster;

public class LocalPartitionStatesResponseImpl {
    public static LocalPartitionStatesResponseBuilder builder() {
        throw new UnsupportedOperationException("LocalPartitionStatesResponse is not built on a one-node cluster");
    }
}
