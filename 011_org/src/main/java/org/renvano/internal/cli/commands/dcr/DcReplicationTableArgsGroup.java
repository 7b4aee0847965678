package org.renvano.internal.cli.commands.dcr;

import java.util.List;
import picocli.CommandLine.Option;

/** The tables of a DC replication to start or stop: named ones, or all. */
public class DcReplicationTableArgsGroup {
    @Option(names = "--tables", split = ",", description = "Comma-separated names of the tables")
    private List<String> tableNames;

    @Option(names = "--all", description = "All tables of the replication")
    private boolean all;

    public List<String> tableNames() {
        return tableNames;
    }

    public boolean all() {
        return all;
    }
}
