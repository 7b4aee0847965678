package org.renvano.internal.structure.descriptor;

import java.util.List;

import org.apache.ignite.table.QualifiedName;
import org.jetbrains.annotations.Nullable;

/**
 * Structure descriptor - describes the key/value classes and columns of a structure.
 *
 * @see StructureFieldDescriptor
 */
public interface StructureDescriptor<K, V> {
    /**
     * Structure name.
     */
    QualifiedName name();

    /**
     * Columns.
     */
    List<StructureFieldDescriptor<?>> columns();

    /**
     * Key class.
     */
    Class<K> keyClass();

    /**
     * Value class.
     */
    Class<V> valueClass();

    /**
     * Key column.
     */
    StructureFieldDescriptor<K> keyColumn();

    /**
     * Value column.
     */
    StructureFieldDescriptor<V> valueColumn();

    /**
     * Distribution zone name. (Optional)
     */
    @Nullable
    String distributionZone();

    /**
     * Storage profile name. (Optional)
     */
    @Nullable
    String storageProfile();
}
