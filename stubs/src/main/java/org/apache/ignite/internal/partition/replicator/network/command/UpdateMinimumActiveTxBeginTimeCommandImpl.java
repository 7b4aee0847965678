// Stand-in for the host platform's generated UpdateMinimumActiveTxBeginTimeCommand: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.command;

public class UpdateMinimumActiveTxBeginTimeCommandImpl {
    public static UpdateMinimumActiveTxBeginTimeCommandBuilder builder() {
        throw new UnsupportedOperationException("UpdateMinimumActiveTxBeginTimeCommand is not built on a one-node cluster");
    }
}
