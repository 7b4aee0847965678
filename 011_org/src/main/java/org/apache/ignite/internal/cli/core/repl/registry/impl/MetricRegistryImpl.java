/*
 * Fetches the metric sources of the node at a given URL, reduces them to a set of source names and
 * hands that set to the base class through doGetState. metricSources reads the base class's
 * current result and never returns null.
 */
package org.apache.ignite.internal.cli.core.repl.registry.impl;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ignite.internal.cli.call.node.metric.NodeMetricSourceListCall;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.repl.registry.MetricRegistry;
import org.apache.ignite.rest.client.model.MetricSource;
import org.jetbrains.annotations.Nullable;

/**
 * Holds metric data.
 */
@Singleton
public class MetricRegistryImpl extends RegistryImplBase<Set<String>> implements MetricRegistry {
    @Inject
    private NodeMetricSourceListCall metricSourceListCall;

    @Override
    protected @Nullable Set<String> doGetState(String url) {
        CallOutput<List<MetricSource>> output = metricSourceListCall.execute(new UrlCallInput(url));
        // A failed call yields null rather than an empty set, which keeps a failure distinct from
        // a node that reports no sources.
        if (output.hasError()) {
            return null;
        } else {
            List<MetricSource> metricSourceList = output.body();
            // Duplicate source names collapse into a single entry.
            return metricSourceList.stream()
                    .map(MetricSource::getName)
                    .collect(Collectors.toSet());
        }
    }

    @Override
    public Set<String> metricSources() {
        Set<String> result = getResult();
        // A null result is replaced by an immutable empty set, so callers can iterate without a
        // null check.
        return result == null ? Set.of() : result;
    }
}
