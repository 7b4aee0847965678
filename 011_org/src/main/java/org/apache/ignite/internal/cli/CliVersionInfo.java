package org.apache.ignite.internal.cli;

import jakarta.inject.Singleton;

/** Product name and version of the command line (from the jar's manifest when it has them). */
@Singleton
public class CliVersionInfo {
    private final String product;

    private final String version;

    /** Reads the manifest of the jar. */
    public CliVersionInfo() {
        Package pkg = CliVersionInfo.class.getPackage();
        product = pkg.getImplementationTitle() != null ? pkg.getImplementationTitle() : "RenvaNo";
        version = pkg.getImplementationVersion() != null ? pkg.getImplementationVersion() : "1.0-SNAPSHOT";
    }

    public String product() {
        return product;
    }

    public String version() {
        return version;
    }
}
