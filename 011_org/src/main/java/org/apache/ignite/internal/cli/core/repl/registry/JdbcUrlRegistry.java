package org.apache.ignite.internal.cli.core.repl.registry;

import java.util.Set;

/**
 * A registry of JDBC URLs for REPL.
 */
public interface JdbcUrlRegistry {
    /**
     * Returns the set of JDBC URLs of Ignite 3 nodes.
     *
     * @return JDBC URLs that will be displayed for auto-complete.
     */
    Set<String> jdbcUrls();
}
