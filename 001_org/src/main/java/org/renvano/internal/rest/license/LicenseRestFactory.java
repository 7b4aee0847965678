/*
 * Micronaut factory that publishes the manager passed to its constructor as a singleton bean,
 * which LicenseController receives through its constructor. cleanResources nulls the field, after
 * which licenseManager() would return null.
 */
package org.renvano.internal.rest.license;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.rest.RestFactory;
import org.renvano.internal.license.GridLicenseManager;

/**
 * Hands the license manager to {@link LicenseController}.
 */
@Factory
public class LicenseRestFactory implements RestFactory {
    private GridLicenseManager licenseManager;

    public LicenseRestFactory(GridLicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    @Singleton
    @Bean
    public GridLicenseManager licenseManager() {
        return licenseManager;
    }

    @Override
    public void cleanResources() {
        licenseManager = null;
    }
}
