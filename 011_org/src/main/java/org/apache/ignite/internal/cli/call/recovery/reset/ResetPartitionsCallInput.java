package org.apache.ignite.internal.cli.call.recovery.reset;

import org.apache.ignite.internal.cli.core.call.CallInput;
import java.util.List;
import org.apache.ignite.internal.cli.commands.recovery.partitions.reset.ResetPartitionsMixin;
import org.jetbrains.annotations.Nullable;

/** Input of the partitions reset call. */
public record ResetPartitionsCallInput(String clusterUrl, String zoneName, @Nullable List<Integer> partitionIds) implements CallInput {
    /** The input of the command options at the URL. */
    public static ResetPartitionsCallInput of(ResetPartitionsMixin options, String clusterUrl) {
        return new ResetPartitionsCallInput(clusterUrl, options.zoneName(), options.partitionIds());
    }
}
