// Stand-in for the host platform's registry of the schema versions of a table.
package org.apache.ignite.internal.schema;

import org.apache.ignite.internal.lang.InternalTuple;

public interface SchemaRegistry {
    SchemaDescriptor lastKnownSchema();

    default SchemaDescriptor schema(int version) {
        return lastKnownSchema();
    }

    default int lastKnownSchemaVersion() {
        return lastKnownSchema().version();
    }

    /** The row's tuple, read with the columns of the given schema. */
    default InternalTuple resolve(BinaryRow row, SchemaDescriptor desc) {
        return new BinaryTuple(desc.columns().size(), row.tupleSlice());
    }
}
