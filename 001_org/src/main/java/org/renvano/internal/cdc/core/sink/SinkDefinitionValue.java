/*
 * Holds the non-key columns of a sink row for SinkDefinitionMappings and converts between them and
 * SinkDefinition. The name is supplied separately because it is the key.
 */
package org.renvano.internal.cdc.core.sink;

import java.util.Map;

import org.renvano.internal.cdc.api.sink.SinkDefinition;
import org.renvano.internal.cdc.api.sink.SinkParameters;
import org.renvano.internal.cdc.api.sink.SinkType;

/**
 * Value columns of a row of SYSTEM.CDC_SINKS; the sink name is the key.
 */
public class SinkDefinitionValue {
    final SinkType type;
    final Map<String, String> parameters;
    final boolean createTableIfNotExists;

    SinkDefinitionValue(SinkType type, Map<String, String> parameters, boolean createTableIfNotExists) {
        this.type = type;
        this.parameters = parameters;
        this.createTableIfNotExists = createTableIfNotExists;
    }

    public static SinkDefinitionValue from(SinkDefinition definition) {
        // A missing SinkParameters and a null map inside it both become an empty map. Because of
        // this, a value built here never has null parameters, and the JSON column always holds an
        // object.
        Map<String, String> params = definition.parameters() == null ? null : definition.parameters().parameters();

        return new SinkDefinitionValue(definition.type(), params == null ? Map.of() : params, definition.createTableIfNotExists());
    }

    public SinkDefinition toSinkDefinition(String name) {
        // Wraps the stored map in a new SinkParameters; the name comes from the row's key column.
        return SinkDefinition.builder()
                .type(type)
                .name(name)
                .parameters(new SinkParameters(parameters))
                .createTableIfNotExists(createTableIfNotExists)
                .build();
    }
}
