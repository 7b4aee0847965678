package org.apache.ignite.internal.cli.commands.cluster;

import jakarta.inject.Inject;
import java.net.URL;
import org.apache.ignite.internal.cli.ReplManager;
import org.apache.ignite.internal.cli.config.CliConfigKeys;
import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.converters.RestEndpointUrlConverter;
import picocli.CommandLine.Option;

/**
 * The {@code --url} option of a node of the cluster. When it is not set, the REPL uses the node it is connected to
 * (and asks to connect when it is not); a single command uses the URL of the current profile.
 */
public class ClusterUrlMixin {
    @Option(names = "--url", description = "URL of cluster endpoint. It can be any node URL. "
            + "If not set, then the default URL from the profile settings will be used", converter = RestEndpointUrlConverter.class)
    private URL clusterUrl;

    @Inject
    private ConfigManagerProvider configManagerProvider;

    /** The URL given, else (outside the REPL) the profile's URL, else null. */
    public String getClusterUrl() {
        if (clusterUrl != null) {
            return clusterUrl.toString();
        }
        if (ReplManager.isReplMode() || configManagerProvider == null) {
            return null;
        }
        return configManagerProvider.get().getCurrentProperty(CliConfigKeys.CLUSTER_URL.value());
    }
}
