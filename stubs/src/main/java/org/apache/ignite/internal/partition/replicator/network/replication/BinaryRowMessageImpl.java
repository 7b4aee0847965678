// Stand-in for the host platform's generated BinaryRowMessage: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.replication;

public class BinaryRowMessageImpl {
    public static BinaryRowMessageBuilder builder() {
        throw new UnsupportedOperationException("BinaryRowMessage is not built on a one-node cluster");
    }
}
