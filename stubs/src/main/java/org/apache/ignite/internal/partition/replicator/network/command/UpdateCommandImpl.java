// Stand-in for the host platform's generated UpdateCommand: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.command;

public class UpdateCommandImpl {
    public static UpdateCommandBuilder builder() {
        throw new UnsupportedOperationException("UpdateCommand is not built on a one-node cluster");
    }
}
