package org.renvano.internal.license.provider;

import java.nio.file.Path;
import java.util.function.Supplier;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.renvano.internal.license.LicenseViolationException;

/**
 * Licence provider factory which will choose and provide a provider (base on environment detection).
 */
public class LicenseProviderFactory {

    private static final IgniteLogger LOG = Loggers.forClass(LicenseProviderFactory.class);

    private final LicenseProvider awsLicenseProvider;
    private final LicenseProvider gcpLicenseProvider;
    private final LicenseProvider azureLicenseProvider;

    /**
     * Creates factory which would choose license provider based on where it's being run.
     */
    public LicenseProviderFactory(Path configPath) {
        // One client is shared by the GCP and Azure probes.
        MetadataHttpClient metadataHttpClient = new MetadataHttpClient();

        // All three probes run eagerly in the constructor and each may block on metadata calls, so
        // construction can be slow off-cloud.
        this.awsLicenseProvider = probe("AWS", () -> new AwsLicenseProvider(configPath));
        this.gcpLicenseProvider = probe("GCP", () -> new GcpLicenseProvider(metadataHttpClient, configPath));
        this.azureLicenseProvider = probe("Azure", () -> new AzureLicenseProvider(metadataHttpClient, configPath));
    }

    /**
     * Runs a single cloud probe. When it fails with a runtime exception, the provider is treated as unavailable
     * rather than failing the node start.
     */
    private static LicenseProvider probe(String cloud, Supplier<LicenseProvider> providerFactory) {
        try {
            return providerFactory.get();
        } catch (RuntimeException e) {
            // Only RuntimeException is absorbed; Errors still fail the node start.
            LOG.warn("{} license probe failed, treating the provider as unavailable", e, cloud);

            return UnavailableLicenseProvider.INSTANCE;
        }
    }

    /**
     * Provides a license provider which is available.
     *
     * @return Provider which provided a license.
     */
    public LicenseProvider getAvailableLicenseProvider() {
        // Fixed priority AWS, then GCP, then Azure: if several providers are available, the first
        // one wins.
        if (awsLicenseProvider.isAvailable()) {
            return awsLicenseProvider;
        }

        if (gcpLicenseProvider.isAvailable()) {
            return gcpLicenseProvider;
        }

        if (azureLicenseProvider.isAvailable()) {
            return azureLicenseProvider;
        }

        throw new LicenseViolationException("No available license provider. Check logs for details.");
    }

    /**
     * Tells whether any license provider may provide a license.
     *
     * @return {@code true} if any cloud license provider is available.
     */
    public boolean isCloudLicenseAvailable() {
        return awsLicenseProvider.isAvailable() || gcpLicenseProvider.isAvailable() || azureLicenseProvider.isAvailable();
    }
}
