/*
 * Holds the cluster reset options in one picocli argument group that parsing fills in; the
 * accessors read from that group afterwards.
 */
package org.apache.ignite.internal.cli.commands.recovery.cluster.reset;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Option;

/**
 * A mixin for cluster reset options.
 */
public class ResetClusterMixin {
    /**
     * Multiplicity 1 makes picocli require the group once; non-exclusive lets both options appear
     * together.
     */
    @ArgGroup(multiplicity = "1", exclusive = false)
    private Options options;

    @Nullable
    public List<String> cmgNodeNames() {
        // Null when the option was not given.
        return options.cmgNodeNames;
    }

    @Nullable
    public Integer metastorageReplicationFactor() {
        // Likewise null when omitted.
        return options.metastorageReplicationFactor;
    }

    /** Options. */
    private static class Options {
        /**
         * Split on commas, so node1,node2 yields two names.
         */
        @Option(names = "--cluster-management-group", description = "Names of nodes (use comma-separated list of node names "
                + "'--cluster-management-group node1, node2' to specify more than one node) that will host the Cluster Management Group.",
                split = ",")
        private List<String> cmgNodeNames;

        @Option(names = "--metastorage-replication-factor",
                description = "Number of nodes in the voting member set of the Metastorage RAFT group.")
        private Integer metastorageReplicationFactor;
    }
}
