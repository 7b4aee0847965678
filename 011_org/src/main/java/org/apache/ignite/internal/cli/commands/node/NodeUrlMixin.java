package org.apache.ignite.internal.cli.commands.node;

import jakarta.inject.Inject;

import java.net.URL;

import org.apache.ignite.internal.cli.config.CliConfigKeys;
import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.converters.RestEndpointUrlConverter;
import org.apache.ignite.internal.cli.core.repl.Session;
import org.apache.ignite.internal.cli.core.repl.registry.NodeNameRegistry;

import picocli.CommandLine.Option;

/**
 * The node of a REPL command: {@code --url}, or {@code --node} by name, else the node the REPL is connected to, else the URL of
 * the current profile.
 */
public class NodeUrlMixin {
    @Option(names = "--url", description = "URL of a node that will be used as a communication endpoint", converter = RestEndpointUrlConverter.class)
    private URL nodeUrl;

    @Option(names = {"--node", "-n"}, description = "Name of a node that will be used as a communication endpoint")
    private String nodeName;

    @Inject
    private ConfigManagerProvider configManagerProvider;

    @Inject
    private Session session;

    @Inject
    private NodeNameRegistry nodeNameRegistry;

    /** The URL of the node chosen. */
    public String getNodeUrl() {
        if (nodeUrl != null) {
            return nodeUrl.toString();
        }
        if (nodeName != null) {
            return nodeNameRegistry.nodeUrlByName(nodeName)
                    .orElseThrow(() -> new IllegalArgumentException("Node " + nodeName + " not found. Provide valid name or use URL"));
        }
        if (session.isConnected()) {
            return session.info().nodeUrl();
        }
        return configManagerProvider.get().getCurrentProperty(CliConfigKeys.CLUSTER_URL.value());
    }
}
