/*
 * Pairs a metric source name with its on/off flag for Gson mapping, with getters, void setters and
 * chaining setters that return this.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;

/** A metric source of a node and whether it is on. */
public class MetricSource {
    @SerializedName("name")
    private String name;

    /**
     * This is a boxed Boolean, so a source whose JSON omits the key reads back as null rather than
     * false.
     */
    @SerializedName("enabled")
    private Boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MetricSource name(String name) {
        this.name = name;
        return this;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public MetricSource enabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
