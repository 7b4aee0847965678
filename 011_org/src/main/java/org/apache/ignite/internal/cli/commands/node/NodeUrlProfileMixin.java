package org.apache.ignite.internal.cli.commands.node;

import jakarta.inject.Inject;

import java.net.URL;

import org.apache.ignite.internal.cli.commands.ProfileMixin;
import org.apache.ignite.internal.cli.config.CliConfigKeys;
import org.apache.ignite.internal.cli.config.ConfigManager;
import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.converters.RestEndpointUrlConverter;

import picocli.CommandLine;

/**
 * Mixin class for an option which is used to specify url of a node.
 */
public class NodeUrlProfileMixin {
    @CommandLine.Option(names = "--url", description = "URL of a node that will be used as a communication endpoint. "
            + "It can be any node URL. If not set, then the default URL from the profile settings will be used",
            converter = RestEndpointUrlConverter.class)
    private URL nodeUrl;

    @CommandLine.Mixin
    private ProfileMixin profileName;

    @Inject
    private ConfigManagerProvider configManagerProvider;

    /**
     * Returns the node URL from {@code --url} parameter or the default URL from the configuration file.
     *
     * @return the REST endpoint URL as a String.
     */
    public String getNodeUrl() {
        // An explicit --url always wins; the field is null only when the option was not given.
        if (nodeUrl != null) {
            return nodeUrl.toString();
        } else {
            ConfigManager configManager = configManagerProvider.get();
            // Otherwise the CLUSTER_URL setting of the profile chosen through ProfileMixin is
            // used, and the manager is obtained from the provider on every call.
            return configManager.getProperty(CliConfigKeys.CLUSTER_URL.value(), profileName.getProfileName());
        }
    }
}
