/*
 * Names one table of a CDC source by schema and table name, with getters, chaining setters and a
 * two-line toString.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;

/** A table of a CDC source. */
public class SourceTable {
    @SerializedName("schema")
    private String schema;

    @SerializedName("name")
    private String name;

    public String getSchema() {
        return schema;
    }

    public SourceTable schema(String schema) {
        this.schema = schema;
        return this;
    }

    public String getName() {
        return name;
    }

    public SourceTable name(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String toString() {
        // Either part prints as null when unset, since string concatenation turns a null reference
        // into that word.
        return "class SourceTable {\n"
                + "    schema: " + schema + "\n"
                + "    name: " + name + "\n"
                + "}";
    }
}
