/*
 * Offers metric source names as completion candidates; each request builds a new string completer
 * from the injected registry's current source list.
 */
package org.apache.ignite.internal.cli.core.repl.completer.metric;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.StringDynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.registry.MetricRegistry;

/**
 * Create dynamic completer for metric sources.
 */
@Singleton
public class MetricSourceDynamicCompleterFactory implements DynamicCompleterFactory {

    /**
     * Filled in by the container after the no-argument constructor runs, so an instance built with
     * new has no registry.
     */
    @Inject
    private MetricRegistry registry;

    @Override
    public DynamicCompleter getDynamicCompleter(String[] words) {
        // The typed words are ignored, so every position gets the same candidates.
        return new StringDynamicCompleter(registry.metricSources());
    }
}
