/*
 * Holds the options of the partition restart command, which picocli fills from the command line
 * when this mixin is included; the getters hand the parsed values back unchanged.
 */
package org.apache.ignite.internal.cli.commands.recovery.partitions.restart;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import picocli.CommandLine;

/**
 * Mixin class for CLI parameters of the partitions restart command.
 */
public class RestartPartitionsMixin {
    /**
     * Values are split on commas, so "--partitions 1,2,3" yields [1, 2, 3]; the field stays null
     * when the option is absent.
     */
    @CommandLine.Option(names = "--partitions", description = "IDs of partitions to get states. All partitions if not set", split = ",")
    private List<Integer> partitionIds;

    @CommandLine.Option(names = "--nodes", description = "Names specifying nodes to get partition states from. "
            + "Case-sensitive, without quotes, all nodes if not set", split = ",")
    private List<String> nodeNames;

    /**
     * Required, so picocli rejects a command line without it before any getter is used.
     */
    @CommandLine.Option(names = "--zone", description = "Name of the zone to reset partitions of. Case-sensitive, without quotes", required = true)
    private String zoneName;

    /**
     * A flag that takes no value; it stays false unless given.
     */
    @CommandLine.Option(names = "--with-cleanup", description = "Restarts partitions, preceded by a storage cleanup. "
            + "This will remove all data from the partition storages before restart.")
    private boolean withCleanup;

    public String zoneName() {
        return zoneName;
    }

    /**
     * Null when the option was not given.
     */
    public @Nullable List<Integer> partitionIds() {
        return partitionIds;
    }

    public @Nullable List<String> nodeNames() {
        return nodeNames;
    }

    public boolean withCleanup() {
        return withCleanup;
    }
}
