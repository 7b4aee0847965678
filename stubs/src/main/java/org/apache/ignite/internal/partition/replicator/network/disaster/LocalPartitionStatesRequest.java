// Stand-in for the host platform's request for the local states of partitions (built by its deserializer only).
package org.apache.ignite.internal.partition.replicator.network.disaster;

import org.apache.ignite.internal.network.NetworkMessage;

public interface LocalPartitionStatesRequest extends NetworkMessage {
}
