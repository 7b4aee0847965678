// Stand-in for the host platform's generated FinishTxCommand: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.command;

public class FinishTxCommandImpl {
    public static FinishTxCommandBuilder builder() {
        throw new UnsupportedOperationException("FinishTxCommand is not built on a one-node cluster");
    }
}
