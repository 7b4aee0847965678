// Stand-in for the host platform's generated BuildIndexCommand: no code of this one-node program builds one, so its builder is not served.
package org.apache.ignite.internal.partition.replicator.network.command;

public class BuildIndexCommandImpl {
    public static BuildIndexCommandBuilder builder() {
        throw new UnsupportedOperationException("BuildIndexCommand is not built on a one-node cluster");
    }
}
