/*
 * Describes a CDC source for Gson mapping: its SourceType, its name, a free-form parameter map,
 * the list of SourceTable entries it reads and an experimental flag. Each field has a getter and a
 * fluent setter that returns this, and toString prints every field on an indented line.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Map;

/** A CDC source. */
public class Source {
    @SerializedName("type")
    private SourceType type;

    @SerializedName("name")
    private String name;

    /**
     * Gson returns the Object values as Double for numbers, maps for objects and lists for arrays.
     */
    @SerializedName("parameters")
    private Map<String, Object> parameters;

    @SerializedName("tables")
    private List<SourceTable> tables;

    @SerializedName("experimental")
    private Boolean experimental;

    public SourceType getType() {
        return type;
    }

    public Source type(SourceType type) {
        this.type = type;
        return this;
    }

    public String getName() {
        return name;
    }

    public Source name(String name) {
        this.name = name;
        return this;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public Source parameters(Map<String, Object> parameters) {
        this.parameters = parameters;
        return this;
    }

    public List<SourceTable> getTables() {
        return tables;
    }

    public Source tables(List<SourceTable> tables) {
        this.tables = tables;
        return this;
    }

    public Boolean getExperimental() {
        return experimental;
    }

    public Source experimental(Boolean experimental) {
        this.experimental = experimental;
        return this;
    }

    @Override
    public String toString() {
        // tables prints through List.toString, so each SourceTable's multi-line block sits inside
        // square brackets, separated by commas.
        return "class Source {\n"
                + "    type: " + type + "\n"
                + "    name: " + name + "\n"
                + "    parameters: " + parameters + "\n"
                + "    tables: " + tables + "\n"
                + "    experimental: " + experimental + "\n"
                + "}";
    }
}
