// Stand-in for the host platform's row: a binary row read through a schema version.
package org.apache.ignite.internal.schema.row;

import java.nio.ByteBuffer;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.schema.BinaryRowEx;
import org.apache.ignite.internal.schema.SchemaDescriptor;

/**
 * Unlike the platform's row, this one reads no column values and has no colocation hash; it only
 * delegates.
 */
public class Row implements BinaryRowEx {
    private final SchemaDescriptor schema;

    private final BinaryRow row;

    private final boolean keyOnly;

    private Row(SchemaDescriptor schema, BinaryRow row, boolean keyOnly) {
        this.schema = schema;
        this.row = row;
        this.keyOnly = keyOnly;
    }

    public static Row wrapBinaryRow(SchemaDescriptor schema, BinaryRow row) {
        return new Row(schema, row, false);
    }

    public static Row wrapKeyOnlyBinaryRow(SchemaDescriptor schema, BinaryRow row) {
        return new Row(schema, row, true);
    }

    public SchemaDescriptor schema() {
        return schema;
    }

    public boolean keyOnly() {
        return keyOnly;
    }

    @Override
    public int schemaVersion() {
        return row.schemaVersion();
    }

    @Override
    public ByteBuffer tupleSlice() {
        return row.tupleSlice();
    }

    @Override
    public int tupleSliceLength() {
        return row.tupleSliceLength();
    }
}
