/*
 * Converts sink rows to and from sink definitions. valueMapper stores the type as a short ordinal
 * and the parameter map as a JSON string through one shared ObjectMapper. recordMapper adds the
 * NAME key on top of it. JSON failures in either direction are rethrown unchecked as
 * CdcInternalException.
 */
package org.renvano.internal.cdc.core.sink;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.apache.ignite.table.Tuple;
import org.apache.ignite.table.mapper.Mapper;
import org.renvano.internal.cdc.api.exception.CdcInternalException;
import org.renvano.internal.cdc.api.sink.SinkDefinition;
import org.renvano.internal.cdc.api.sink.SinkType;

/**
 * Mappings of SYSTEM.CDC_SINKS rows (NAME, TYPE, PARAMETERS, CREATE_TABLE_IF_NOT_EXISTS): the type by ordinal, parameters as JSON.
 */
public final class SinkDefinitionMappings {
    /**
     * Shared by every mapper built here; a Jackson ObjectMapper can be used from several threads
     * once configured, and it is not reconfigured.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    private SinkDefinitionMappings() {
    }

    public static Mapper<SinkDefinitionValue> valueMapper() {
        return new Mapper<>() {
            @Override
            public SinkDefinitionValue fromTuple(Tuple row) {
                try {
                    // The type ordinal indexes SinkType.values(), so a stored 0 reads as the first
                    // constant, and changing the enum's order changes the type of old rows.
                    // PARAMETERS must be a JSON object with string values, such as {"k":"v"}.
                    // CREATE_TABLE_IF_NOT_EXISTS is unboxed into a boolean, so a null there throws
                    // NullPointerException.
                    return new SinkDefinitionValue(
                            SinkType.values()[row.<Number>value("TYPE").intValue()],
                            JSON.readValue(row.<String>value("PARAMETERS"), new TypeReference<Map<String, String>>() {}),
                            row.value("CREATE_TABLE_IF_NOT_EXISTS")
                    );
                } catch (JsonProcessingException e) {
                    throw new CdcInternalException(e);
                }
            }

            @Override
            public Tuple toTuple(SinkDefinitionValue value) {
                try {
                    // An empty parameter map is written as {} and reads back as an empty map.
                    return Tuple.create()
                            .set("TYPE", (short) value.type.ordinal())
                            .set("PARAMETERS", JSON.writeValueAsString(value.parameters))
                            .set("CREATE_TABLE_IF_NOT_EXISTS", value.createTableIfNotExists);
                } catch (JsonProcessingException e) {
                    throw new CdcInternalException(e);
                }
            }
        };
    }

    public static Mapper<SinkDefinition> recordMapper() {
        Mapper<SinkDefinitionValue> values = valueMapper();

        return new Mapper<>() {
            @Override
            public SinkDefinition fromTuple(Tuple row) {
                // Reads the value columns, then attaches the NAME key from the same row.
                return values.fromTuple(row).toSinkDefinition(row.value("NAME"));
            }

            @Override
            public Tuple toTuple(SinkDefinition definition) {
                // Adds NAME to the value-column tuple to give a full row.
                return values.toTuple(SinkDefinitionValue.from(definition)).set("NAME", definition.name());
            }
        };
    }
}
