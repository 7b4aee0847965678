package org.apache.ignite.internal.cli.call.recovery.states;

import org.apache.ignite.internal.cli.core.call.CallInput;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/** Input of the partition states call: local (on each node) or global states, filtered by nodes, zones and partitions. */
public record PartitionStatesCallInput(String clusterUrl, boolean local, @Nullable List<String> nodeNames, @Nullable List<String> zoneNames, @Nullable List<Integer> partitionIds) implements CallInput {}
