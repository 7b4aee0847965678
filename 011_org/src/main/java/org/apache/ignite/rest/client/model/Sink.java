/*
 * Describes a CDC sink for Gson mapping: its SinkType, its name, a free-form parameter map and two
 * optional flags. Each field has a getter and a fluent setter that returns this, with no void
 * setters, and toString lists every field on its own indented line.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

/** A CDC sink. */
public class Sink {
    @SerializedName("type")
    private SinkType type;

    @SerializedName("name")
    private String name;

    /**
     * Values are typed Object, so after Gson parsing, numbers come back as Double, nested objects
     * as maps and arrays as lists unless the caller converts them.
     */
    @SerializedName("parameters")
    private Map<String, Object> parameters;

    /**
     * This is a boxed Boolean, so null means the key was absent, which is distinct from an
     * explicit false.
     */
    @SerializedName("createTableIfNotExists")
    private Boolean createTableIfNotExists;

    @SerializedName("experimental")
    private Boolean experimental;

    public SinkType getType() {
        return type;
    }

    public Sink type(SinkType type) {
        this.type = type;
        return this;
    }

    public String getName() {
        return name;
    }

    public Sink name(String name) {
        this.name = name;
        return this;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public Sink parameters(Map<String, Object> parameters) {
        this.parameters = parameters;
        return this;
    }

    public Boolean getCreateTableIfNotExists() {
        return createTableIfNotExists;
    }

    public Sink createTableIfNotExists(Boolean createTableIfNotExists) {
        this.createTableIfNotExists = createTableIfNotExists;
        return this;
    }

    public Boolean getExperimental() {
        return experimental;
    }

    public Sink experimental(Boolean experimental) {
        this.experimental = experimental;
        return this;
    }

    @Override
    public String toString() {
        return "class Sink {\n"
                + "    type: " + type + "\n"
                + "    name: " + name + "\n"
                + "    parameters: " + parameters + "\n"
                + "    createTableIfNotExists: " + createTableIfNotExists + "\n"
                + "    experimental: " + experimental + "\n"
                + "}";
    }
}
