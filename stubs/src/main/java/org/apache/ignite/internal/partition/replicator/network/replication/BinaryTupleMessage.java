// Stand-in for the host platform's message that carries a binary tuple.
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.NetworkMessage;

public interface BinaryTupleMessage extends NetworkMessage {
}
