package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * View of a distribution zone stored in the snapshot meta.
 */
public class ZoneDescriptorView extends ObjectDescriptorView {
    private final int partitions;

    private final int replicas;

    private final int dataNodesAutoAdjust;

    private final int dataNodesAutoAdjustScaleUp;

    private final int dataNodesAutoAdjustScaleDown;

    private final String filter;

    private final StorageProfilesDescriptorView storageProfiles;

    @JsonCreator
    public ZoneDescriptorView(
            @JsonProperty("name") String name,
            @JsonProperty("partitions") int partitions,
            @JsonProperty("replicas") int replicas,
            @JsonProperty("dataNodesAutoAdjust") int dataNodesAutoAdjust,
            @JsonProperty("dataNodesAutoAdjustScaleUp") int dataNodesAutoAdjustScaleUp,
            @JsonProperty("dataNodesAutoAdjustScaleDown") int dataNodesAutoAdjustScaleDown,
            @JsonProperty("filter") String filter,
            @JsonProperty("storageProfiles") StorageProfilesDescriptorView storageProfiles
    ) {
        super(name);
        this.partitions = partitions;
        this.replicas = replicas;
        this.dataNodesAutoAdjust = dataNodesAutoAdjust;
        this.dataNodesAutoAdjustScaleUp = dataNodesAutoAdjustScaleUp;
        this.dataNodesAutoAdjustScaleDown = dataNodesAutoAdjustScaleDown;
        this.filter = filter;
        this.storageProfiles = storageProfiles;
    }

    @JsonProperty("partitions")
    public int partitions() {
        return partitions;
    }

    @JsonProperty("replicas")
    public int replicas() {
        return replicas;
    }

    @JsonProperty("dataNodesAutoAdjust")
    public int dataNodesAutoAdjust() {
        return dataNodesAutoAdjust;
    }

    @JsonProperty("dataNodesAutoAdjustScaleUp")
    public int dataNodesAutoAdjustScaleUp() {
        return dataNodesAutoAdjustScaleUp;
    }

    @JsonProperty("dataNodesAutoAdjustScaleDown")
    public int dataNodesAutoAdjustScaleDown() {
        return dataNodesAutoAdjustScaleDown;
    }

    @JsonProperty("filter")
    public String filter() {
        return filter;
    }

    @JsonProperty("storageProfiles")
    public StorageProfilesDescriptorView storageProfiles() {
        return storageProfiles;
    }
}
