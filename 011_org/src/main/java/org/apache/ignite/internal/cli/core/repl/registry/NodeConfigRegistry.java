package org.apache.ignite.internal.cli.core.repl.registry;

import com.typesafe.config.Config;

import org.jetbrains.annotations.Nullable;

/**
 * This registry has information about node configuration.
 */
public interface NodeConfigRegistry {
    /**
     * Returns the node configuration.
     */
    @Nullable
    Config config();
}
