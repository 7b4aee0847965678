/*
 * Serves the license endpoint: features() asks the injected LicenseFeatureChecker for its enabled
 * features, converts each one into the REST LicenseFeature type and wraps them in a
 * LicenseFeatureSet. The security service is kept only to be returned through securityService(),
 * and cleanResources() drops the checker reference.
 */
package org.renvano.internal.rest.license;

import io.micronaut.http.annotation.Controller;
import io.micronaut.security.utils.SecurityService;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.ignite.internal.rest.ResourceHolder;
import org.apache.ignite.internal.rest.api.license.LicenseFeature;
import org.apache.ignite.internal.rest.api.license.LicenseFeatureApi;
import org.apache.ignite.internal.rest.api.license.LicenseFeatureSet;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.renvano.internal.rest.SecurityContextAware;

/**
 * REST controller for RenvaNo license features check.
 */
@Controller("/management/v1/license")
public class LicenseFeatureController implements LicenseFeatureApi, ResourceHolder, SecurityContextAware {
    /**
     * Not final because cleanResources() sets it to null; features() dereferences it, so
     * features() must only run before cleanup.
     */
    private LicenseFeatureChecker licenseFeatureChecker;
    private final SecurityService securityService;

    /**
     * Controller constructor.
     */
    public LicenseFeatureController(LicenseFeatureChecker licenseFeatureChecker, SecurityService securityService) {
        this.licenseFeatureChecker = licenseFeatureChecker;
        this.securityService = securityService;
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<LicenseFeatureSet> features() {
        // Each enabled feature is converted on its own; an empty result from the checker gives an
        // empty set, not an error.
        Set<LicenseFeature> licenseFeatures =
                licenseFeatureChecker.enabledFeatures().stream()
                        .map(LicenseFeatureController::toRestLicenseFeature)
                        .collect(Collectors.toSet());

        // No asynchronous work happens here: the set is built on the calling thread and returned
        // in an already-completed future.
        return CompletableFuture.completedFuture(new LicenseFeatureSet(licenseFeatures));
    }

    /**
     * Converts {@link org.renvano.internal.license.LicenseFeature} to {@link LicenseFeature REST license feature}.
     *
     * @param licenseFeature Internal license feature.
     * @return REST license feature object.
     */
    private static LicenseFeature toRestLicenseFeature(org.renvano.internal.license.LicenseFeature licenseFeature) {
        // The internal feature's name() becomes the REST id, and its fullName() becomes the REST
        // name.
        return LicenseFeature.builder()
                .id(licenseFeature.name())
                .name(licenseFeature.fullName())
                .build();
    }

    /** {@inheritDoc} */
    @Override
    public void cleanResources() {
        licenseFeatureChecker = null;
    }

    /** {@inheritDoc} */
    @Override
    public SecurityService securityService() {
        return securityService;
    }
}
