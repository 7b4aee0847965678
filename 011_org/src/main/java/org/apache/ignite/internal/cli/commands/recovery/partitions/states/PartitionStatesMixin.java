/*
 * Holds the options shared by the states commands and turns them into a PartitionStatesCallInput.
 * These are the required local-or-global choice, optional comma-split node, zone and partition
 * filters, and the plain flag that the commands pass to their table decorator.
 */
package org.apache.ignite.internal.cli.commands.recovery.partitions.states;

import java.util.List;
import org.apache.ignite.internal.cli.call.recovery.states.PartitionStatesCallInput;
import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Option;

/** Options of the partition states commands. */
public class PartitionStatesMixin {
    /**
     * An exclusive group with multiplicity 1 makes picocli demand exactly one of --local and
     * --global. After a successful parse this field is therefore set when callInput reads it.
     */
    @ArgGroup(exclusive = true, multiplicity = "1")
    private Scope scope;

    /**
     * Stays null when --nodes is not given, and that null goes into the call input as is.
     */
    @Option(names = "--nodes", description = "Names specifying nodes to get partition states from. "
            + "Case-sensitive, without quotes, all nodes if not set", split = ",")
    private List<String> nodeNames;

    @Option(names = "--zones", description = "Names specifying zones to get partition states from. "
            + "Case-sensitive, without quotes, all zones if not set", split = ",")
    private List<String> zoneNames;

    @Option(names = "--partitions", description = "IDs of partitions to get states. All partitions if not set", split = ",")
    private List<Integer> partitionIds;

    @Option(names = "--plain", description = "Display output with plain formatting. "
            + "Might be useful if you want to pipe the output to another command")
    private boolean plain;

    public boolean plain() {
        return plain;
    }

    /** The input of the call at the URL. */
    public PartitionStatesCallInput callInput(String clusterUrl) {
        // Only scope.local is passed. Since the group is exclusive and required, local being false
        // means --global was chosen. The three filter lists go through unchanged and may be null.
        return new PartitionStatesCallInput(clusterUrl, scope.local, nodeNames, zoneNames, partitionIds);
    }

    /** Local or global states. */
    private static class Scope {
        @Option(names = "--local", required = true, description = "Get local partition states")
        private boolean local;

        @Option(names = "--global", required = true, description = "Get global partition states")
        private boolean global;
    }
}
