/*
 * Carries one CDC sink definition between JSON and Java. Jackson builds it through the annotated
 * constructor and writes it back through getters pinned to the same property names, so a value
 * read under "type" is written under "type". The fields never change after construction, and
 * SinkStatus pairs a sink with its failed checks.
 */
package org.apache.ignite.internal.rest.api.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** CDC sink. */
@Schema(description = "CDC sink.")
public class Sink {
    private final SinkType type;
    private final String name;
    private final @Nullable Map<String, Object> parameters;
    /**
     * Boxed rather than primitive, so a JSON body that leaves the property out keeps it null,
     * which stays distinct from an explicit false.
     */
    private final @Nullable Boolean createTableIfNotExists;
    private final @Nullable Boolean experimental;

    @JsonCreator
    public Sink(
            @JsonProperty("type") SinkType type,
            @JsonProperty("name") String name,
            @JsonProperty("parameters") @Nullable Map<String, Object> parameters,
            @JsonProperty("createTableIfNotExists") @Nullable Boolean createTableIfNotExists,
            @JsonProperty("experimental") @Nullable Boolean experimental
    ) {
        this.type = type;
        this.name = name;
        // The map reference is stored as passed, so later changes made by the caller show through
        // parameters().
        this.parameters = parameters;
        this.createTableIfNotExists = createTableIfNotExists;
        this.experimental = experimental;
    }

    @JsonGetter("type")
    public SinkType type() {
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

    @JsonGetter("createTableIfNotExists")
    public @Nullable Boolean createTableIfNotExists() {
        return createTableIfNotExists;
    }

    @JsonGetter("experimental")
    public @Nullable Boolean experimental() {
        return experimental;
    }
}
