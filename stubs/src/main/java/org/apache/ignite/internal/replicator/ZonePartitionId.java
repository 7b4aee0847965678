// Stand-in for the host platform's zone partition id.
package org.apache.ignite.internal.replicator;

import java.util.Objects;

public class ZonePartitionId implements PartitionGroupId {
    private final int zoneId;
    private final int partId;

    public ZonePartitionId(int zoneId, int partId) {
        this.zoneId = zoneId;
        this.partId = partId;
    }

    public int zoneId() {
        return zoneId;
    }

    @Override
    public int objectId() {
        return zoneId;
    }

    @Override
    public int partitionId() {
        return partId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ZonePartitionId && ((ZonePartitionId) o).zoneId == zoneId && ((ZonePartitionId) o).partId == partId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(zoneId, partId);
    }

    @Override
    public String toString() {
        return zoneId + "_part_" + partId;
    }
}
