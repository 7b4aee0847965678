package org.apache.ignite.internal.cli;

import io.micronaut.core.annotation.Introspected;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import picocli.CommandLine;

/**
 * Version provider that returns current version of CLI tool.
 */
@Singleton
@Introspected
public class VersionProvider implements CommandLine.IVersionProvider {
    private final CliVersionInfo cliVerInfo;

    /** Internal constructor. */
    public VersionProvider() {
        // Leaves the version info unset.
        this.cliVerInfo = null;
    }

    /** Internal constructor. */
    @Inject
    public VersionProvider(CliVersionInfo cliVerInfo) {
        this.cliVerInfo = cliVerInfo;
    }

    /** {@inheritDoc} */
    @Override
    public String[] getVersion() {
        // Throws NullPointerException when built through the no-argument constructor, since
        // cliVerInfo stays null; only the injected constructor makes this usable.
        return new String[]{
                cliVerInfo.product() + " CLI version " + cliVerInfo.version()
        };
    }
}
