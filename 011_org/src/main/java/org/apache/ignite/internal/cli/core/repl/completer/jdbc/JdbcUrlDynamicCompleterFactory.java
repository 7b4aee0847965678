/*
 * Supplies a completer whose candidates are the JDBC URLs the injected registry reports when
 * completion is requested. A new StringDynamicCompleter is built on every call, so nothing from an
 * earlier request is reused.
 */
package org.apache.ignite.internal.cli.core.repl.completer.jdbc;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterFactory;
import org.apache.ignite.internal.cli.core.repl.completer.StringDynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.registry.JdbcUrlRegistry;

/**
 * Factory for dynamic jdbc url completer.
 */
@Singleton
public class JdbcUrlDynamicCompleterFactory implements DynamicCompleterFactory {
    /**
     * The registry itself is kept, not a copy of its URLs, so later additions can be picked up.
     */
    private final JdbcUrlRegistry jdbcUrlRegistry;

    /**
     * Constructor.
     *
     * @param jdbcUrlRegistry jdbc url registry
     */
    public JdbcUrlDynamicCompleterFactory(JdbcUrlRegistry jdbcUrlRegistry) {
        this.jdbcUrlRegistry = jdbcUrlRegistry;
    }

    @Override
    public DynamicCompleter getDynamicCompleter(String[] words) {
        // The URLs are fetched here rather than in the constructor, so each request reads the
        // registry's current contents.
        return new StringDynamicCompleter(jdbcUrlRegistry.jdbcUrls());
    }
}
