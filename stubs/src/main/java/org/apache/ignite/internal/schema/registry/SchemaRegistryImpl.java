// Stand-in for the host platform's registry of the schema versions of a table.
package org.apache.ignite.internal.schema.registry;

import java.util.function.IntFunction;
import org.apache.ignite.internal.schema.SchemaDescriptor;
import org.apache.ignite.internal.schema.SchemaRegistry;

public class SchemaRegistryImpl implements SchemaRegistry {
    private final IntFunction<SchemaDescriptor> history;
    /**
     * Fixed here, while the platform's registry advances it as newer versions register.
     */
    private final SchemaDescriptor lastKnownSchema;

    public SchemaRegistryImpl(IntFunction<SchemaDescriptor> history, SchemaDescriptor lastKnownSchema) {
        this.history = history;
        this.lastKnownSchema = lastKnownSchema;
    }

    @Override
    public SchemaDescriptor lastKnownSchema() {
        return lastKnownSchema;
    }

    public SchemaDescriptor schema(int version) {
        return history.apply(version);
    }
}
