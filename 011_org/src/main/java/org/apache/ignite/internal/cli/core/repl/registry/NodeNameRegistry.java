package org.apache.ignite.internal.cli.core.repl.registry;

import java.util.Optional;
import java.util.Set;

/**
 * This registry stores last known registry of node names and their REST endpoints.
 */
public interface NodeNameRegistry {
    /**
     * Returns node REST endpoint by name.
     *
     * @param nodeName node name.
     */
    Optional<String> nodeUrlByName(String nodeName);

    /**
     * Returns set of local node names.
     *
     * <p>All values that currently stored in the registry.
     *
     * @return set of node names that will be displayed for auto-complete.
     */
    Set<String> names();

    /**
     * The set of unique node REST endpoints in format "host:port".
     *
     * @return set of node URLs.
     */
    Set<String> urls();
}
