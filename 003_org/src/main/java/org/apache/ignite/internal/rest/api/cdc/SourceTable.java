/*
 * Names one table of a CDC source by schema and table name, read from and written to JSON under
 * the keys "schema" and "name".
 */
package org.apache.ignite.internal.rest.api.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

/** Table of a CDC source. */
@Schema(description = "Table of a CDC source.")
public class SourceTable {
    /**
     * Neither part is validated or marked nullable, yet a body that lacks either key still reaches
     * the constructor with null for it.
     */
    private final String schema;
    private final String name;

    @JsonCreator
    public SourceTable(
            @JsonProperty("schema") String schema,
            @JsonProperty("name") String name
    ) {
        this.schema = schema;
        this.name = name;
    }

    @JsonGetter("schema")
    public String schema() {
        return schema;
    }

    @JsonGetter("name")
    public String name() {
        return name;
    }
}
