package org.renvano.internal.license;

/**
 * Features that a license can enable. The constant names are the names a license lists.
 */
public enum LicenseFeature {
    SECURITY("Security"),
    LDAP("LDAP authentication"),
    ROW_SECURITY("Row level security"),
    SNAPSHOTS("Snapshots"),
    POINT_IN_TIME_RECOVERY("Point-in-time recovery"),
    ML_INFERENCE("Machine learning inference"),
    EVICTION("Eviction"),
    EXPIRY("Expiry");

    private final String fullName;

    LicenseFeature(String fullName) {
        this.fullName = fullName;
    }

    /** Human-readable name. */
    public String fullName() {
        return fullName;
    }
}
