/*
 * Describes the fixed layout of a map table: the given qualified name, a KEY and a VALUE column,
 * both of type BYTE_ARRAY, and byte[] as key and value class. StructureProcessor reads it to
 * create the table and to type the key-value view.
 */
package org.renvano.internal.structure.map;

import java.util.List;

import org.apache.ignite.sql.ColumnType;
import org.apache.ignite.table.QualifiedName;
import org.renvano.internal.structure.descriptor.StructureDescriptor;
import org.renvano.internal.structure.descriptor.StructureFieldDescriptor;

public class MapStructureDescriptor implements StructureDescriptor<byte[], byte[]> {
    private final QualifiedName name;

    public MapStructureDescriptor(QualifiedName name) {
        this.name = name;
    }

    @Override
    public QualifiedName name() {
        return name;
    }

    @Override
    public List<StructureFieldDescriptor<?>> columns() {
        // This order becomes the table's column order; a new list is built on each call.
        return List.of(
                new StructureFieldDescriptor<>("KEY", byte[].class, ColumnType.BYTE_ARRAY, false, true),
                new StructureFieldDescriptor<>("VALUE", byte[].class, ColumnType.BYTE_ARRAY, true, false)
        );
    }

    @Override
    public Class<byte[]> keyClass() {
        return byte[].class;
    }

    @Override
    public Class<byte[]> valueClass() {
        return byte[].class;
    }
}
