/*
 * Holds the non-key columns of a source row for SourceDefinitionMappings and converts between them
 * and SourceDefinition. The name is supplied separately as the key.
 */
package org.renvano.internal.cdc.core.source;

import java.util.Map;

import org.renvano.internal.cdc.api.source.SourceDefinition;
import org.renvano.internal.cdc.api.source.SourceParameters;
import org.renvano.internal.cdc.api.source.SourceTableDefinition;
import org.renvano.internal.cdc.api.source.SourceType;
import org.jetbrains.annotations.Nullable;

/**
 * Value columns of a row of SYSTEM.CDC_SOURCES; the source name is the key.
 */
public class SourceDefinitionValue {
    final SourceType type;
    final Map<String, Object> parameters;
    /**
     * Null means no table list was given. It is stored as a null column and kept distinct from an
     * empty array.
     */
    final SourceTableDefinition @Nullable [] tables;

    SourceDefinitionValue(SourceType type, Map<String, Object> parameters, SourceTableDefinition @Nullable [] tables) {
        this.type = type;
        this.parameters = parameters;
        this.tables = tables;
    }

    public static SourceDefinitionValue from(SourceDefinition definition) {
        // A missing SourceParameters and a null map inside it both become an empty map. The table
        // array is taken as definition.tables() returns it, including null.
        Map<String, Object> params = definition.parameters() == null ? null : definition.parameters().parameters();

        return new SourceDefinitionValue(definition.type(), params == null ? Map.of() : params, definition.tables());
    }

    public SourceDefinition toSourceDefinition(String name) {
        // Wraps the stored map in a new SourceParameters and passes the table array, which may be
        // null, to the builder.
        return SourceDefinition.builder()
                .type(type)
                .name(name)
                .parameters(new SourceParameters(parameters))
                .tables(tables)
                .build();
    }
}
