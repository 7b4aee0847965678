/*
 * Maps one node name to the list of MetricSource entries reported for it. Gson reads the JSON keys
 * node and sources, and the fluent setters return this so calls chain.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The metric sources of one node. */
public class NodeMetricSources {
    @SerializedName("node")
    private String node;

    @SerializedName("sources")
    private List<MetricSource> sources;

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public NodeMetricSources node(String node) {
        this.node = node;
        return this;
    }

    public List<MetricSource> getSources() {
        return sources;
    }

    public void setSources(List<MetricSource> sources) {
        this.sources = sources;
    }

    /**
     * Keeps the given list itself rather than a copy.
     */
    public NodeMetricSources sources(List<MetricSource> sources) {
        this.sources = sources;
        return this;
    }
}
