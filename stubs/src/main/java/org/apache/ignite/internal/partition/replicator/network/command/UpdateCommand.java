// Stand-in for the host platform's raft command that updates one row (built by its deserializer only).
package org.apache.ignite.internal.partition.replicator.network.command;

import org.apache.ignite.internal.network.NetworkMessage;

public interface UpdateCommand extends NetworkMessage {
}
