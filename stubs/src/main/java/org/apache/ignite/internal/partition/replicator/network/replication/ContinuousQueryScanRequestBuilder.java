// Stand-in for the host platform's generated builder of ContinuousQueryScanRequest.
package org.apache.ignite.internal.partition.replicator.network.replication;

import java.util.UUID;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;

public interface ContinuousQueryScanRequestBuilder {
    ContinuousQueryScanRequestBuilder columnNames(String[] columnNames);

    ContinuousQueryScanRequestBuilder eventTypes(byte eventTypes);

    ContinuousQueryScanRequestBuilder groupId(ReplicationGroupIdMessage groupId);

    ContinuousQueryScanRequestBuilder lowerBoundRowId(UUID lowerBoundRowId);

    ContinuousQueryScanRequestBuilder lowerBoundTimestampLong(long lowerBoundTimestampLong);

    ContinuousQueryScanRequestBuilder maxItems(int maxItems);

    ContinuousQueryScanRequestBuilder requestId(long requestId);

    String[] columnNames();

    byte eventTypes();

    ReplicationGroupIdMessage groupId();

    UUID lowerBoundRowId();

    long lowerBoundTimestampLong();

    int maxItems();

    long requestId();

    ContinuousQueryScanRequest build();
}
