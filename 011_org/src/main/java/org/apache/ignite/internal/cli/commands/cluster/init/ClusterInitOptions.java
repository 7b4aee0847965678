/*
 * Holds the picocli options shared by both init commands and turns them into the init call input.
 * The inline configuration is merged with the contents of any configuration files. Files are read
 * when callInput is called, not while options are parsed, so a read error surfaces as a CLI
 * exception at that point.
 */
package org.apache.ignite.internal.cli.commands.cluster.init;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.apache.ignite.internal.cli.call.cluster.ClusterInitCallInput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliException;
import picocli.CommandLine.Option;

/** Options of the cluster init commands. */
public class ClusterInitOptions {
    @Option(names = "--metastorage-group", required = true, split = ",", description = "Metastorage group nodes (use comma-separated list of "
            + "node names '--metastorage-group node1, node2' to specify more than one node) that will host the Meta Storage.")
    private List<String> metaStorageNodes;

    /**
     * Stays null when the option is absent, and this class passes that null on unchanged to the
     * call input and the pre-check.
     */
    @Option(names = "--cluster-management-group", split = ",", description = "Names of nodes (use comma-separated list of node names "
            + "'--cluster-management-group node1, node2' to specify more than one node) that will host the Cluster Management Group. "
            + "If the CMG nodes are not specified, they will be the same as the metastorage nodes.")
    private List<String> cmgNodes;

    @Option(names = "--name", required = true, description = "Human-readable name of the cluster")
    private String clusterName;

    @Option(names = "--config", description = "Cluster configuration that will be applied during the cluster initialization")
    private String config;

    @Option(names = "--config-files", split = ",", description = "Path to cluster configuration files (use comma-separated list of paths "
            + "'--config-files path1, path2' to specify more than one file)")
    private List<Path> configFiles;

    /** The input of the init call at the URL. */
    public ClusterInitCallInput callInput(String clusterUrl) {
        return ClusterInitCallInput.builder()
                .clusterUrl(clusterUrl)
                .metaStorageNodes(metaStorageNodes)
                .cmgNodes(cmgNodes)
                .clusterName(clusterName)
                .clusterConfiguration(configuration())
                .build();
    }

    /**
     * With no files, returns the inline config alone, which may be null. Otherwise it concatenates
     * the inline text and each file's contents in option order, separated by newlines.
     */
    private String configuration() {
        if (configFiles == null) {
            return config;
        }

        // Starting from an empty builder when --config is absent means the first file's text is
        // not preceded by a newline.
        StringBuilder configuration = new StringBuilder(config == null ? "" : config);

        for (Path file : configFiles) {
            try {
                // Example: config "a=1" with files f1 containing "b=2" and f2 containing "c=3"
                // gives "a=1\nb=2\nc=3"; without --config the same files give "b=2\nc=3".
                configuration.append(configuration.length() == 0 ? "" : "\n").append(Files.readString(file));
            } catch (IOException e) {
                // The first unreadable file stops the build, so files listed after it are never
                // read.
                throw new IgniteCliException("Couldn't read cluster configuration file: " + file, e);
            }
        }

        // The result always contains some string when files were given, even if only the inline
        // text or an empty string.
        return configuration.toString();
    }
}
