/*
 * Carries a partition restart's arguments from the command's options to the restart call: the URL,
 * the zone, the optional partition ids and node names, and the cleanup flag.
 */
package org.apache.ignite.internal.cli.call.recovery.restart;

import org.apache.ignite.internal.cli.core.call.CallInput;
import java.util.List;
import org.apache.ignite.internal.cli.commands.recovery.partitions.restart.RestartPartitionsMixin;
import org.jetbrains.annotations.Nullable;

/** Input of the partitions restart call. */
public record RestartPartitionsCallInput(String clusterUrl, String zoneName, @Nullable List<Integer> partitionIds, @Nullable List<String> nodeNames, boolean withCleanup) implements CallInput {
    /** The input of the command options at the URL. */
    public static RestartPartitionsCallInput of(RestartPartitionsMixin options, String clusterUrl) {
        // Each option value is copied as returned, so a missing list stays null here.
        return new RestartPartitionsCallInput(clusterUrl, options.zoneName(), options.partitionIds(), options.nodeNames(), options.withCleanup());
    }
}
