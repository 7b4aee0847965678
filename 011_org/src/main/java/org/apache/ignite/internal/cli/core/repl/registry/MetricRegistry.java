package org.apache.ignite.internal.cli.core.repl.registry;

import java.util.Set;

/** Metric source registry. */
public interface MetricRegistry {
    /**
     * Returns metric sources names in cluster.
     *
     * @return metric sources names.
     */
    Set<String> metricSources();
}
