// Stand-in for the host platform's builder of a metric set.
package org.apache.ignite.internal.metrics;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

/** Collects gauges of a source into a {@link MetricSet}. */
public class MetricSetBuilder {
    private final String name;

    private final Map<String, Supplier<?>> metrics = new LinkedHashMap<>();

    public MetricSetBuilder(String name) {
        this.name = name;
    }

    public MetricSetBuilder longGauge(String name, String description, LongSupplier value) {
        metrics.put(name, value::getAsLong);
        return this;
    }

    public MetricSetBuilder intGauge(String name, String description, IntSupplier value) {
        metrics.put(name, value::getAsInt);
        return this;
    }

    public MetricSet build() {
        return new MetricSet(name, Map.copyOf(metrics));
    }
}
