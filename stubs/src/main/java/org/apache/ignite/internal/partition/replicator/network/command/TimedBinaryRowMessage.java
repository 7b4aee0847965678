// Stand-in for the host platform's message that carries a binary row with its commit timestamp.
package org.apache.ignite.internal.partition.replicator.network.command;

import org.apache.ignite.internal.network.NetworkMessage;

public interface TimedBinaryRowMessage extends NetworkMessage {
}
