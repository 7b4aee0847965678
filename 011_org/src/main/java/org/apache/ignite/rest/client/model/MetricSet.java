/*
 * Groups a named collection of Metric objects under one Gson-mapped model, and each field has a
 * getter, a void setter and a fluent setter that returns this for chaining.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A set of metrics of a source. */
public class MetricSet {
    @SerializedName("name")
    private String name;

    @SerializedName("metrics")
    private List<Metric> metrics;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MetricSet name(String name) {
        this.name = name;
        return this;
    }

    public List<Metric> getMetrics() {
        return metrics;
    }

    public void setMetrics(List<Metric> metrics) {
        this.metrics = metrics;
    }

    /**
     * Stores the caller's list by reference, so later edits to that list show up here.
     */
    public MetricSet metrics(List<Metric> metrics) {
        this.metrics = metrics;
        return this;
    }
}
