// Stand-in for the host platform's network message ContinuousQueryScanRequest (the getters of its generated ContinuousQueryScanRequestImpl).
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.UUID;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;

public interface ContinuousQueryScanRequest extends NetworkMessage {
    String[] columnNames();

    byte eventTypes();

    ReplicationGroupIdMessage groupId();

    UUID lowerBoundRowId();

    long lowerBoundTimestampLong();

    int maxItems();

    long requestId();
}
