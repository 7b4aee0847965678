/*
 * Carries the zone and partition options of a partition reset, which picocli fills in during
 * parsing.
 */
package org.apache.ignite.internal.cli.commands.recovery.partitions.reset;

import java.util.List;

import picocli.CommandLine.Option;

/**
 * Mixin for options of a partition reset operation.
 */
public class ResetPartitionsMixin {
    /**
     * Split on commas, e.g. 1,2 gives [1, 2]; null if omitted.
     */
    @Option(names = "--partitions", description = "IDs of partitions to get states. All partitions if not set",
            split = ",")
    private List<Integer> partitionIds;

    /**
     * Required, so parsing fails without it.
     */
    @Option(names = "--zone", description = "Name of the zone to reset partitions of. Case-sensitive, without quotes",
            required = true)
    private String zoneName;

    public String zoneName() {
        return zoneName;
    }

    public List<Integer> partitionIds() {
        return partitionIds;
    }
}
