// Stand-in for the host platform's generated builder of LocalPartitionStatesRequest.
package org.apache.ignite.internal.partition.replicator.network.disaster;

import java.util.Set;

public interface LocalPartitionStatesRequestBuilder {
    LocalPartitionStatesRequestBuilder catalogVersion(int catalogVersion);

    LocalPartitionStatesRequestBuilder partitionIds(Set<Integer> partitionIds);

    LocalPartitionStatesRequestBuilder zoneIds(Set<Integer> zoneIds);

    LocalPartitionStatesRequest build();
}
