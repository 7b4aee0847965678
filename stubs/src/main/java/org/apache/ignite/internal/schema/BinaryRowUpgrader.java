// Stand-in for the host platform's upgrader of rows to a newer schema version.
package org.apache.ignite.internal.schema;

import java.nio.ByteBuffer;

public class BinaryRowUpgrader {
    private final SchemaRegistry schemaRegistry;
    private final int targetSchemaVersion;

    public BinaryRowUpgrader(SchemaRegistry schemaRegistry, int targetSchemaVersion) {
        this.schemaRegistry = schemaRegistry;
        this.targetSchemaVersion = targetSchemaVersion;
    }

    public BinaryRowUpgrader(SchemaRegistry schemaRegistry, SchemaDescriptor targetSchema) {
        this(schemaRegistry, targetSchema.version());
    }

    /** The row's tuple at the target version: the stand-in's tables are never altered, so each row already is at it. */
    public ByteBuffer upgradeByteBuffer(BinaryRow row) {
        return row.tupleSlice();
    }
}
