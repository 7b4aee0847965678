package org.renvano.structure;

import org.apache.ignite.table.QualifiedName;
import org.jetbrains.annotations.Nullable;

/**
 * Configuration of a map: the name of its table, its key and value classes, and optionally the distribution zone and storage
 * profile of the table.
 */
public class MapConfiguration {
    private final QualifiedName name;

    private final Class<?> keyClass;

    private final Class<?> valueClass;

    private final @Nullable String distributionZone;

    private final @Nullable String storageProfile;

    public MapConfiguration(QualifiedName name, Class<?> keyClass, Class<?> valueClass, @Nullable String distributionZone,
            @Nullable String storageProfile) {
        this.name = name;
        this.keyClass = keyClass;
        this.valueClass = valueClass;
        this.distributionZone = distributionZone;
        this.storageProfile = storageProfile;
    }

    public QualifiedName getName() {
        return name;
    }

    public Class<?> getKeyClass() {
        return keyClass;
    }

    public Class<?> getValueClass() {
        return valueClass;
    }

    public @Nullable String getDistributionZone() {
        return distributionZone;
    }

    public @Nullable String getStorageProfile() {
        return storageProfile;
    }
}
