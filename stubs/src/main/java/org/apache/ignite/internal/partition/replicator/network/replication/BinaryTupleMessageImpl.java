// Stand-in for the host platform's generated BinaryTupleMessage: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.replication;

public class BinaryTupleMessageImpl {
    public static BinaryTupleMessageBuilder builder() {
        throw new UnsupportedOperationException("BinaryTupleMessage is not built on a one-node cluster");
    }
}
