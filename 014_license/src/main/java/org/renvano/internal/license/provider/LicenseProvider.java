package org.renvano.internal.license.provider;

import org.renvano.internal.license.LicenseWithSignature;
import org.jetbrains.annotations.Nullable;

/**
 * A source of a license other than the configuration, e.g. a cloud marketplace.
 */
public interface LicenseProvider {
    /** Whether this provider has a license. */
    boolean isAvailable();

    /** The license, {@code null} if not available. */
    @Nullable LicenseWithSignature getLicense();

    /** Whether the license comes from a cloud marketplace. */
    boolean isCloudLicense();
}
