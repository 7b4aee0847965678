// Stand-in for the host platform's catalog distribution zone descriptor.
package org.apache.ignite.internal.catalog.descriptors;

import java.util.List;

public class CatalogZoneDescriptor {
    private final int id;
    private final String name;
    private final int partitions;

    public CatalogZoneDescriptor(int id, String name, int partitions) {
        this.id = id;
        this.name = name;
        this.partitions = partitions;
    }

    public int id() {
        return id;
    }

    public String name() {
        return name;
    }

    public int partitions() {
        return partitions;
    }

    /** One node keeps every table in the default storage profile. */
    public CatalogStorageProfilesDescriptor storageProfiles() {
        return new CatalogStorageProfilesDescriptor(List.of(new CatalogStorageProfileDescriptor("default")));
    }

    /** One replica of each partition, on the one node; data nodes never adjusted; every node accepted. */
    public int replicas() {
        return 1;
    }

    public int dataNodesAutoAdjust() {
        return Integer.MAX_VALUE;
    }

    public int dataNodesAutoAdjustScaleUp() {
        return 0;
    }

    public int dataNodesAutoAdjustScaleDown() {
        return Integer.MAX_VALUE;
    }

    public String filter() {
        return "$..*";
    }
}
