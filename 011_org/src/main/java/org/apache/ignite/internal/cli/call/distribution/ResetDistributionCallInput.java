/*
 * Carries the cluster URL and zone names that ResetDistributionCall needs. The static factory
 * copies the URL and the mixin's zone names into a private builder, which passes both to the
 * public constructor; the fields are final, and the list is kept as the same reference that was
 * given.
 */
package org.apache.ignite.internal.cli.call.distribution;

import java.util.List;

import org.apache.ignite.internal.cli.commands.distribution.reset.ResetDistributionMixin;
import org.apache.ignite.internal.cli.core.call.CallInput;

/**
 * Input for {@link ResetDistributionCall}.
 */
public class ResetDistributionCallInput implements CallInput {

    private final String clusterUrl;
    private final List<String> zoneNames;

    /**
     * Constructor.
     */
    public ResetDistributionCallInput(String clusterUrl, List<String> zoneNames) {
        this.clusterUrl = clusterUrl;
        this.zoneNames = zoneNames;
    }

    public List<String> zoneNames() {
        return zoneNames;
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    /**
     * Creates call input from command options.
     *
     * @param options command options
     * @return call input
     */
    public static ResetDistributionCallInput of(ResetDistributionMixin options, String clusterUrl) {
        // The options argument must not be null, since zoneNames is called on it; a null
        // clusterUrl is passed through unchecked.
        return builder()
                .clusterUrl(clusterUrl)
                .zoneNames(options.zoneNames())
                .build();
    }

    private static ResetDistributionCallInputBuilder builder() {
        return new ResetDistributionCallInputBuilder();
    }

    /**
     * Each call to of makes a fresh builder, so its setters can be called in any order, and a
     * field that is never set stays null.
     */
    private static class ResetDistributionCallInputBuilder {
        private String clusterUrl;
        private List<String> zoneNames;

        ResetDistributionCallInputBuilder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        ResetDistributionCallInputBuilder zoneNames(List<String> zoneNames) {
            this.zoneNames = zoneNames;
            return this;
        }

        ResetDistributionCallInput build() {
            return new ResetDistributionCallInput(clusterUrl, zoneNames);
        }
    }
}
