// Stand-in for the host platform's registry of the schema versions of a table.
package org.apache.ignite.internal.schema;

public interface SchemaRegistry {
    SchemaDescriptor lastKnownSchema();

    default SchemaDescriptor schema(int version) {
        return lastKnownSchema();
    }

    default int lastKnownSchemaVersion() {
        return lastKnownSchema().version();
    }
}
