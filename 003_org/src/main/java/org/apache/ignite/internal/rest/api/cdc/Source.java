/*
 * Carries one CDC source definition between JSON and Java. The creator constructor takes each
 * property by name, the getters write it under the same name, and the fields never change
 * afterwards. Its optional tables list holds schema-qualified SourceTable entries, and
 * SourceStatus pairs a Source with its failed checks.
 */
package org.apache.ignite.internal.rest.api.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** CDC source. */
@Schema(description = "CDC source.")
public class Source {
    private final SourceType type;
    private final String name;
    private final @Nullable Map<String, Object> parameters;
    /**
     * Null when the request omits "tables", which differs from an empty list. The code keeps
     * whichever one it was given.
     */
    private final @Nullable List<SourceTable> tables;
    /**
     * Boxed Boolean, so an absent property reads as null rather than false.
     */
    private final @Nullable Boolean experimental;

    @JsonCreator
    public Source(
            @JsonProperty("type") SourceType type,
            @JsonProperty("name") String name,
            @JsonProperty("parameters") @Nullable Map<String, Object> parameters,
            @JsonProperty("tables") @Nullable List<SourceTable> tables,
            @JsonProperty("experimental") @Nullable Boolean experimental
    ) {
        this.type = type;
        this.name = name;
        this.parameters = parameters;
        this.tables = tables;
        this.experimental = experimental;
    }

    @JsonGetter("type")
    public SourceType type() {
        return type;
    }

    @JsonGetter("name")
    public String name() {
        return name;
    }

    @JsonGetter("parameters")
    public @Nullable Map<String, Object> parameters() {
        return parameters;
    }

    @JsonGetter("tables")
    public @Nullable List<SourceTable> tables() {
        return tables;
    }

    @JsonGetter("experimental")
    public @Nullable Boolean experimental() {
        return experimental;
    }
}
