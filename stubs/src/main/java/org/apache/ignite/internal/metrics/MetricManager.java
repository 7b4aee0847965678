// Stand-in for the host platform's metric manager.
package org.apache.ignite.internal.metrics;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.jetbrains.annotations.Nullable;

/** Registers metric sources and keeps the metric sets of the enabled ones. */
public class MetricManager {
    private final Map<String, MetricSource> sources = new ConcurrentHashMap<>();

    private final Map<String, MetricSet> enabled = new ConcurrentHashMap<>();

    public void registerSource(MetricSource source) {
        if (sources.putIfAbsent(source.name(), source) != null) {
            throw new IllegalStateException("Metrics source with given name already exists: " + source.name());
        }
    }

    /** Enables a registered source by name. */
    public @Nullable MetricSet enable(String sourceName) {
        MetricSource source = sources.get(sourceName);

        if (source == null) {
            throw new IllegalStateException("Metrics source with given name doesn't exist: " + sourceName);
        }

        MetricSet set = source.enable();

        if (set != null) {
            enabled.put(sourceName, set);
        }

        return set;
    }

    public @Nullable MetricSet enable(MetricSource source) {
        return enable(source.name());
    }

    public void unregisterSource(MetricSource source) {
        if (sources.remove(source.name(), source)) {
            source.disable();
            enabled.remove(source.name());
        }
    }

    /** Metric sets of the enabled sources by source name. */
    public Map<String, MetricSet> enabledMetricSets() {
        return enabled;
    }

    /** The registered sources. */
    public Collection<MetricSource> metricSources() {
        return sources.values();
    }

    /** Disables a registered source by name. */
    public void disable(String sourceName) {
        MetricSource source = sources.get(sourceName);

        if (source == null) {
            throw new IllegalStateException("Metrics source with given name doesn't exist: " + sourceName);
        }

        source.disable();
        enabled.remove(sourceName);
    }

    public void unregisterSource(String sourceName) {
        MetricSource source = sources.get(sourceName);

        if (source != null) {
            unregisterSource(source);
        }
    }
}
