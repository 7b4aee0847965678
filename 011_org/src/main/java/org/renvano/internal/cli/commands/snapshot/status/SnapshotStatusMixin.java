/*
 * Holds the options of snapshot status and checks how they are combined while building a
 * SnapshotStatusCallInput.
 */
package org.renvano.internal.cli.commands.snapshot.status;

import java.util.UUID;
import org.renvano.internal.cli.call.snapshot.SnapshotStatusCallInput;
import picocli.CommandLine;
import picocli.CommandLine.Option;

/** Options of {@code snapshot status}. */
public class SnapshotStatusMixin {
    @Option(names = "--id", description = "ID of the operation; all operations if not set")
    private UUID operationId;

    @Option(names = "--all-nodes", description = "Show the state of the operation on each node")
    private boolean allNodes;

    public SnapshotStatusCallInput buildCallInput(CommandLine commandLine, String clusterUrl) {
        // --all-nodes without --id is a usage error, thrown as a ParameterException tied to
        // commandLine so it is reported against that command. With --id set, --all-nodes passes.
        if (allNodes && operationId == null) {
            throw new CommandLine.ParameterException(commandLine, "--all-nodes needs --id");
        }

        // operationId may be null here, and only when --all-nodes is off.
        return new SnapshotStatusCallInput(clusterUrl, operationId, allNodes);
    }
}
