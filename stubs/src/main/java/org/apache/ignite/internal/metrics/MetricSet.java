// Stand-in for the host platform's set of metrics of a source.
package org.apache.ignite.internal.metrics;

import java.util.Map;
import java.util.function.Supplier;

/** The metrics of a source by name; each is read through its supplier. */
public class MetricSet {
    private final String name;

    private final Map<String, Supplier<?>> metrics;

    public MetricSet(String name, Map<String, Supplier<?>> metrics) {
        this.name = name;
        this.metrics = metrics;
    }

    public String name() {
        return name;
    }

    public Map<String, Supplier<?>> metrics() {
        return metrics;
    }
}
