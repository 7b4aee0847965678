package org.apache.ignite.internal.cli.commands.distribution.reset;

import java.util.List;

import picocli.CommandLine;

/**
 * Mixin with options specific for {@link ResetDistributionCommand}.
 */
public class ResetDistributionMixin {
    /** List of zones whose partitions to reset distribution for. */
    @CommandLine.Option(names = "--zones", required = true, description = "Names specifying zones"
            + " to reset the distribution state in, as if the table/zone was just created.", split = ",")
    private List<String> zoneNames;

    /**
     * Getter for zone names.
     *
     * @return zone names.
     */
    public List<String> zoneNames() {
        // Picocli fills this, so "--zones a,b" gives ["a", "b"]. The stored list is returned
        // itself, not a copy.
        return zoneNames;
    }
}
