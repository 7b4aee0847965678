package org.renvano.internal.cli.commands.dcr;

import picocli.CommandLine.Parameters;

/** The name of a DC replication. */
public class DcReplicationName {
    @Parameters(description = "Replication name")
    private String replicationName;

    public String replicationName() {
        return replicationName;
    }
}
