/*
 * Holds the username and password that picocli fills from the --username/-u and --password/-p
 * options when connecting to a cluster; code reads them back through two plain accessors.
 */
package org.apache.ignite.internal.cli.commands.connect;

import picocli.CommandLine;

/**
 * Represents a set of options for connecting to a cluster.
 */
public class ConnectOptions {
    @CommandLine.Option(names = {"--username", "-u"}, description = "Username to connect to cluster", 
            required = true, defaultValue = "_NULL_")
    private String username;

    @CommandLine.Option(names = {"--password", "-p"}, description = "Password to connect to cluster", 
            required = true, defaultValue = "_NULL_")
    private String password;

    /**
     * Returns the parsed field as it stands.
     */
    public String username() {
        return username;
    }

    public String password() {
        return password;
    }
}
