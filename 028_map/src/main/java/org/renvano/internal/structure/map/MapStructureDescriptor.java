/*
 * Describes how a map is stored as a two-column table and is built from a MapConfiguration by
 * of(). The key and value classes pass through nativeOrByteArray, and the constructor builds the
 * KEY and VAL field descriptors from them, with column types from columnType. After that, every
 * getter returns these fixed values.
 */
package org.renvano.internal.structure.map;

import static org.renvano.structure.StructureUtils.columnType;
import static org.renvano.structure.StructureUtils.nativeOrByteArray;

import java.util.List;

import org.apache.ignite.table.QualifiedName;
import org.renvano.internal.structure.descriptor.StructureDescriptor;
import org.renvano.internal.structure.descriptor.StructureFieldDescriptor;
import org.renvano.structure.MapConfiguration;
import org.jetbrains.annotations.Nullable;

/**
 * Descriptor of map structure.
 *
 * @param <K> Key type.
 * @param <V> Value type.
 */
public class MapStructureDescriptor<K, V> implements StructureDescriptor<K, V> {
    private final QualifiedName name;
    private final Class<K> keyClass;
    private final Class<V> valueClass;
    private final StructureFieldDescriptor<K> keyColumn;
    private final StructureFieldDescriptor<V> valueColumn;
    @Nullable
    private final String distributionZone;
    @Nullable
    private final String storageProfile;
    private final List<StructureFieldDescriptor<?>> columns;

    /**
     * Create map structure descriptor from configuration.
     *
     * @param configuration Map configuration.
     * @param <K>           Key type.
     * @param <V>           Value type.
     * @return Map structure descriptor.
     */
    public static <K, V> MapStructureDescriptor<K, V> of(MapConfiguration configuration) {
        // Name, zone and storage profile are copied from the configuration as-is; zone and profile
        // may be null.
        return new MapStructureDescriptor<>(
                configuration.getName(),
                nativeOrByteArray(configuration.getKeyClass()),
                nativeOrByteArray(configuration.getValueClass()),
                configuration.getDistributionZone(),
                configuration.getStorageProfile()
        );
    }

    private MapStructureDescriptor(
            QualifiedName name, Class<K> keyClass, Class<V> valueClass,
            @Nullable String distributionZone, @Nullable String storageProfile
    ) {
        this.name = name;
        this.keyClass = keyClass;
        this.valueClass = valueClass;
        this.distributionZone = distributionZone;
        this.storageProfile = storageProfile;
        // Both column descriptors are built from the converted classes, so column types follow
        // what nativeOrByteArray returned rather than the configured classes.
        this.keyColumn = new StructureFieldDescriptor<>("KEY", keyClass, columnType(keyClass), false, true);
        this.valueColumn = new StructureFieldDescriptor<>("VAL", valueClass, columnType(valueClass), true, false);
        // List.of gives an immutable list with the key column first and the value column second,
        // and columns() exposes it in that order.
        this.columns = List.of(keyColumn, valueColumn);
    }

    @Override
    public QualifiedName name() {
        return name;
    }

    @Override
    public List<StructureFieldDescriptor<?>> columns() {
        return columns;
    }

    @Override
    public Class<K> keyClass() {
        return keyClass;
    }

    @Override
    public Class<V> valueClass() {
        return valueClass;
    }

    @Override
    @Nullable
    public String distributionZone() {
        return distributionZone;
    }

    @Override
    @Nullable
    public String storageProfile() {
        return storageProfile;
    }

    @Override
    public StructureFieldDescriptor<K> keyColumn() {
        return keyColumn;
    }

    @Override
    public StructureFieldDescriptor<V> valueColumn() {
        return valueColumn;
    }
}
