/*
 * Serves the license feature list under /management/v1/license: features() asks the checker for
 * its enabled features, converts each internal feature into the REST model and wraps the resulting
 * set in an already-completed future. cleanResources releases the checker, so features() must only
 * be called before it.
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
 * REST controller for working with license features.
 */
@Controller("/management/v1/license")
public class LicenseFeatureController implements LicenseFeatureApi, ResourceHolder, SecurityContextAware {
    /**
     * Left non-final so cleanResources can null it, while securityService stays final because it
     * is never released.
     */
    private LicenseFeatureChecker licenseFeatureChecker;
    private final SecurityService securityService;

    /**
     * Constructor.
     */
    public LicenseFeatureController(LicenseFeatureChecker licenseFeatureChecker, SecurityService securityService) {
        this.licenseFeatureChecker = licenseFeatureChecker;
        this.securityService = securityService;
    }

    @Override
    public CompletableFuture<LicenseFeatureSet> features() {
        // Runs synchronously on the calling thread, so the returned future is already complete
        // when it is handed back.
        Set<LicenseFeature> licenseFeatures = licenseFeatureChecker.enabledFeatures().stream()
                .map(LicenseFeatureController::toRestLicenseFeature)
                .collect(Collectors.toSet());

        return CompletableFuture.completedFuture(new LicenseFeatureSet(licenseFeatures));
    }

    /**
     * Copies the internal feature's name() into the REST id and its fullName() into the REST name.
     */
    private static LicenseFeature toRestLicenseFeature(org.renvano.internal.license.LicenseFeature licenseFeature) {
        return LicenseFeature.builder()
                .id(licenseFeature.name())
                .name(licenseFeature.fullName())
                .build();
    }

    @Override
    public void cleanResources() {
        this.licenseFeatureChecker = null;
    }

    @Override
    public SecurityService securityService() {
        return securityService;
    }
}
