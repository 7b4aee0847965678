/*
 * Converts source rows to and from source definitions. The type is stored as a short ordinal, the
 * parameter map as a JSON object, and the table list as a JSON array of schema and name objects,
 * all through one shared ObjectMapper. recordMapper builds on valueMapper by adding the NAME key
 * column. The package-visible write and read helpers turn Jackson errors into
 * CdcInternalException.
 */
package org.renvano.internal.cdc.core.source;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.ignite.table.Tuple;
import org.apache.ignite.table.mapper.Mapper;
import org.renvano.internal.cdc.api.exception.CdcInternalException;
import org.renvano.internal.cdc.api.source.SourceDefinition;
import org.renvano.internal.cdc.api.source.SourceTableDefinition;
import org.renvano.internal.cdc.api.source.SourceType;
import org.jetbrains.annotations.Nullable;

/**
 * Mappings of SYSTEM.CDC_SOURCES rows (NAME, TYPE, PARAMETERS, TABLES): the type by ordinal, parameters and tables as JSON.
 */
public final class SourceDefinitionMappings {
    /**
     * Shared by the mappers and by the write and read helpers below; a configured ObjectMapper can
     * be used from several threads.
     */
    static final ObjectMapper JSON = new ObjectMapper();

    private SourceDefinitionMappings() {
    }

    public static Mapper<SourceDefinitionValue> valueMapper() {
        return new Mapper<>() {
            @Override
            public SourceDefinitionValue fromTuple(Tuple row) {
                // PARAMETERS is parsed into a map with Object values, so JSON numbers and booleans
                // keep their types. A null TABLES column gives null tables, not an empty array.
                // The type ordinal indexes values() directly, so a stored 1 yields the second
                // SourceType constant.
                return new SourceDefinitionValue(
                        SourceType.values()[row.<Number>value("TYPE").intValue()],
                        read(row.value("PARAMETERS"), new TypeReference<Map<String, Object>>() {}),
                        tables(row.value("TABLES"))
                );
            }

            @Override
            public Tuple toTuple(SourceDefinitionValue value) {
                // Null tables stay a null column, while an empty array is written as [] and reads
                // back as an empty array, so the two cases stay distinct.
                return Tuple.create()
                        .set("TYPE", (short) value.type.ordinal())
                        .set("PARAMETERS", write(value.parameters))
                        .set("TABLES", value.tables == null ? null : write(tableList(value.tables)));
            }
        };
    }

    public static Mapper<SourceDefinition> recordMapper() {
        Mapper<SourceDefinitionValue> values = valueMapper();

        return new Mapper<>() {
            @Override
            public SourceDefinition fromTuple(Tuple row) {
                return values.fromTuple(row).toSourceDefinition(row.value("NAME"));
            }

            @Override
            public Tuple toTuple(SourceDefinition definition) {
                return values.toTuple(SourceDefinitionValue.from(definition)).set("NAME", definition.name());
            }
        };
    }

    /**
     * Each table becomes {"schema": s, "name": n}. Map.of rejects nulls, so a table with a null
     * schema or name makes the write throw NullPointerException.
     */
    private static List<Map<String, String>> tableList(SourceTableDefinition[] tables) {
        return Arrays.stream(tables)
                .map(t -> Map.of("schema", t.schema(), "name", t.name()))
                .collect(Collectors.toList());
    }

    /**
     * Inverse of tableList. Each object's schema and name keys feed a new SourceTableDefinition,
     * and a missing key gives null for that part.
     */
    private static SourceTableDefinition @Nullable [] tables(@Nullable String json) {
        if (json == null) {
            return null;
        }

        return read(json, new TypeReference<List<Map<String, String>>>() {}).stream()
                .map(t -> new SourceTableDefinition(t.get("schema"), t.get("name")))
                .toArray(SourceTableDefinition[]::new);
    }

    /**
     * Wraps the checked JsonProcessingException in an unchecked one, so the Mapper methods need no
     * try block.
     */
    static String write(Object value) {
        try {
            return JSON.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new CdcInternalException(e);
        }
    }

    /**
     * Reads the JSON as the generic type given, for example a list of string maps; a parse error
     * is rethrown as CdcInternalException.
     */
    static <T> T read(String json, TypeReference<T> type) {
        try {
            return JSON.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new CdcInternalException(e);
        }
    }
}
