/*
 * Holds the options of snapshot list and turns them into a SnapshotListCallInput through
 * buildCallInput, with the cluster URL supplied by the caller.
 */
package org.renvano.internal.cli.commands.snapshot.list;

import org.renvano.internal.cli.call.snapshot.SnapshotListCallInput;
import picocli.CommandLine.Option;

/** Options of {@code snapshot list}. */
public class SnapshotListMixin {
    /**
     * Null when absent, and passed on as null.
     */
    @Option(names = "--uri-name", description = "Name of the snapshot location to list; all locations if not set")
    private String snapshotUriName;

    @Option(names = "--show-node-names", description = "Show the names of the nodes instead of their numbers")
    private boolean showNodeNames;

    @Option(names = "--show-table-names", description = "Show the names of the tables instead of their number")
    private boolean showTableNames;

    @Option(names = "--show-uri", description = "Show the URI of the snapshot location")
    private boolean showSnapshotUri;

    /**
     * Copies every option as parsed into the input. The three display flags are false unless
     * given.
     */
    public SnapshotListCallInput buildCallInput(String clusterUrl) {
        return SnapshotListCallInput.builder()
                .clusterUrl(clusterUrl)
                .snapshotUriName(snapshotUriName)
                .showNodeNames(showNodeNames)
                .showTableNames(showTableNames)
                .showSnapshotUri(showSnapshotUri)
                .build();
    }
}
