// Stand-in for the host platform's zone partition replica lifecycle manager of one node.
package org.apache.ignite.internal.partition.replicator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.ignite.internal.replicator.ZonePartitionId;

public class PartitionReplicaLifecycleManager {
    private final Map<ZonePartitionId, ZoneResourcesManager.ZonePartitionResources> resources = new ConcurrentHashMap<>();

    public ZoneResourcesManager.ZonePartitionResources zonePartitionResources(ZonePartitionId zonePartitionId) {
        return resources.computeIfAbsent(zonePartitionId, id -> new ZoneResourcesManager.ZonePartitionResources());
    }
}
