/*
 * Supplies picocli with a one-line version string built from the product name and version of a
 * CliVersionInfo that is either injected or created here.
 */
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
        // Lets the provider be built without dependency injection by creating its own
        // CliVersionInfo.
        this(new CliVersionInfo());
    }

    /** Internal constructor. */
    @Inject
    public VersionProvider(CliVersionInfo cliVerInfo) {
        this.cliVerInfo = cliVerInfo;
    }

    /** {@inheritDoc} */
    @Override
    public String[] getVersion() {
        // A single array element makes picocli print one line, such as "<product> CLI version
        // <version>".
        return new String[]{
                cliVerInfo.product() + " CLI version " + cliVerInfo.version()
        };
    }
}
