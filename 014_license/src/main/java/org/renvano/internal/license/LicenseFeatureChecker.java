package org.renvano.internal.license;

import java.util.Set;

/**
 * Tells which features the current license enables; the checks throw {@link MissingRequiredFeaturesException}.
 */
public interface LicenseFeatureChecker {
    Set<LicenseFeature> enabledFeatures();

    void checkFeature(LicenseFeature feature);

    void checkAllFeature(Set<LicenseFeature> features);

    void checkAnyFeature(Set<LicenseFeature> features);
}
