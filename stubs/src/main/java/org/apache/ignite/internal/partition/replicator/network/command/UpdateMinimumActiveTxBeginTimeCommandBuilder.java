// Stand-in for the host platform's generated builder of UpdateMinimumActiveTxBeginTimeCommand (none of its setters is called here).
package org.apache.ignite.internal.partition.replicator.network.command;

public interface UpdateMinimumActiveTxBeginTimeCommandBuilder {
}
