package org.renvano.internal.license.provider;

import org.renvano.internal.license.LicenseWithSignature;
import org.jetbrains.annotations.Nullable;

/**
 * Substitutes a real license provider when a cloud probe fails. The provider is treated as not available, so license
 * detection moves on to the next one instead of failing the node start.
 */
class UnavailableLicenseProvider implements LicenseProvider {
    /**
     * A stateless singleton shared by every failed probe.
     */
    static final LicenseProvider INSTANCE = new UnavailableLicenseProvider();

    private UnavailableLicenseProvider() {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public @Nullable LicenseWithSignature getLicense() {
        return null;
    }

    @Override
    public boolean isCloudLicense() {
        // Reporting false keeps a failed probe from counting as a cloud license.
        return false;
    }
}
