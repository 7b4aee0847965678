// Stand-in for the host platform's generated TimedBinaryRowMessage: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.command;

public class TimedBinaryRowMessageImpl {
    public static TimedBinaryRowMessageBuilder builder() {
        throw new UnsupportedOperationException("TimedBinaryRowMessage is not built on a one-node cluster");
    }
}
