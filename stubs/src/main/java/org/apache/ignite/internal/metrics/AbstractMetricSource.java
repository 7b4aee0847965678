// Stand-in for the host platform's metric source whose metrics live in a holder created on enable.
package org.apache.ignite.internal.metrics;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractMetricSource<T extends AbstractMetricSource.Holder<T>> implements MetricSource {
    private final String name;

    private volatile @Nullable T holder;

    protected AbstractMetricSource(String name) {
        this.name = name;
    }

    @Override
    public String name() {
        return name;
    }

    /** The holder of the metrics; {@code null} while the source is disabled. */
    protected @Nullable T holder() {
        return holder;
    }

    protected abstract T createHolder();

    @Override
    public synchronized @Nullable MetricSet enable() {
        if (holder != null) {
            return null;
        }

        T newHolder = createHolder();
        Map<String, Supplier<?>> metrics = new LinkedHashMap<>();

        for (Metric metric : newHolder.metrics()) {
            metrics.put(metric.name(), metric::getValueAsString);
        }

        holder = newHolder;

        return new MetricSet(name, metrics);
    }

    @Override
    public synchronized void disable() {
        holder = null;
    }

    @Override
    public boolean enabled() {
        return holder != null;
    }

    /** Holds the metrics of an enabled source. */
    public interface Holder<T extends Holder<T>> {
        Iterable<Metric> metrics();
    }
}
