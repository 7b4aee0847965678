package org.apache.ignite.internal.cli.core.repl.registry;

import com.typesafe.config.Config;

import org.jetbrains.annotations.Nullable;

/**
 * This registry has information about cluster configuration.
 */
public interface ClusterConfigRegistry {
    /**
     * Returns the cluster configuration.
     */
    @Nullable
    Config config();
}
