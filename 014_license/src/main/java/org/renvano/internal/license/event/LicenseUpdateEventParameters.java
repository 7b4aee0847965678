package org.renvano.internal.license.event;

import org.renvano.internal.license.License;

/**
 * Parameters of a license change: the new license.
 */
public class LicenseUpdateEventParameters extends LicenseEventParameters {
    private final License license;

    private LicenseUpdateEventParameters(License license) {
        this.license = license;
    }

    /** Parameters of {@link LicenseEvent#LICENSE_APPLIED}. */
    public static LicenseUpdateEventParameters applied(License license) {
        return new LicenseUpdateEventParameters(license);
    }

    public License license() {
        return license;
    }
}
