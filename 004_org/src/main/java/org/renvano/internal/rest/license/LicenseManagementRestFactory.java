/*
 * Exposes a license feature checker, received through the constructor, as a singleton bean for the
 * REST layer; cleanResources drops the held reference, after which licenseFeatureChecker() returns
 * null.
 */
package org.renvano.internal.rest.license;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.rest.RestFactory;
import org.renvano.internal.license.LicenseFeatureChecker;

/**
 * Factory for REST licensing endpoints.
 */
@Factory
public class LicenseManagementRestFactory implements RestFactory {
    /**
     * Not final so that cleanResources can clear it.
     */
    private LicenseFeatureChecker licenseFeatureChecker;

    /**
     * Constructor.
     */
    public LicenseManagementRestFactory(LicenseFeatureChecker licenseFeatureChecker) {
        this.licenseFeatureChecker = licenseFeatureChecker;
    }

    @Singleton
    @Bean
    public LicenseFeatureChecker licenseFeatureChecker() {
        return licenseFeatureChecker;
    }

    @Override
    public void cleanResources() {
        this.licenseFeatureChecker = null;
    }
}
