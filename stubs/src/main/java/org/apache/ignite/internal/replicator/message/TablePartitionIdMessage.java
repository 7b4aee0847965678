// Stand-in for the host platform's message that carries a table partition id.
package org.apache.ignite.internal.replicator.message;

public interface TablePartitionIdMessage extends ReplicationGroupIdMessage {
}
