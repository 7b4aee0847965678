/*
 * Checks configuration values annotated with HasLicenseFeature against license features, adding a
 * validation issue when all of the listed features (requireAll) or any of them are missing. Until
 * the first LICENSE_APPLIED notification, it reads the license content from the new configuration
 * root and checks its FEATURES field itself. Once notify has been called, it delegates to
 * LicenseFeatureChecker and turns a MissingRequiredFeaturesException into an issue.
 */
package org.renvano.internal.license;

import com.typesafe.config.ConfigException;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.configuration.validation.ValidationContext;
import org.apache.ignite.configuration.validation.ValidationIssue;
import org.apache.ignite.configuration.validation.Validator;
import org.apache.ignite.internal.event.EventListener;
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.license.configuration.LicenseExtensionConfiguration;
import org.renvano.internal.license.configuration.LicenseExtensionView;
import org.renvano.internal.license.configuration.validator.HasLicenseFeature;
import org.renvano.internal.license.event.LicenseUpdateEventParameters;
import org.jetbrains.annotations.Nullable;

/**
 * Checks that license contains all or any required features.
 */
public class HasLicenseFeatureValidator implements Validator<HasLicenseFeature, Object>, EventListener<LicenseUpdateEventParameters> {
    private final LicenseFeatureChecker licenseFeatureChecker;
    /**
     * Set by notify and never reset; it switches validate from the configuration's content to the
     * checker.
     */
    private boolean licenseApplied;

    public HasLicenseFeatureValidator(LicenseFeatureChecker licenseFeatureChecker) {
        this.licenseFeatureChecker = licenseFeatureChecker;
    }

    @Override
    public void validate(HasLicenseFeature annotation, ValidationContext<Object> ctx) {
        // Set.of rejects duplicates, so the annotation must not list a feature twice.
        Set<LicenseFeature> requiredFeatures = Set.of(annotation.features());

        if (licenseApplied) {
            try {
                if (annotation.requireAll()) {
                    licenseFeatureChecker.checkAllFeature(requiredFeatures);
                } else {
                    licenseFeatureChecker.checkAnyFeature(requiredFeatures);
                }
            } catch (MissingRequiredFeaturesException e) {
                ctx.addIssue(new ValidationIssue(ctx.currentKey(), e.getMessage()));
            }
        } else {
            LicenseExtensionView licenseExtension = ctx.getNewRoot(LicenseExtensionConfiguration.KEY);
            // A missing license extension, or content that is blank or cannot be parsed, yields
            // null, which is reported as missing every required feature.
            Set<LicenseFeature> actualFeatures = licenseExtension == null ? null : licenseFeatures(licenseExtension.license().content());
            if (actualFeatures == null) {
                ctx.addIssue(new ValidationIssue(ctx.currentKey(), MissingRequiredFeaturesException.message(requiredFeatures)));
            } else if (annotation.requireAll()) {
                if (!actualFeatures.containsAll(requiredFeatures)) {
                    ctx.addIssue(new ValidationIssue(ctx.currentKey(), MissingRequiredFeaturesException.message(requiredFeatures)));
                }
            } else if (actualFeatures.stream().noneMatch(requiredFeatures::contains)) {
                ctx.addIssue(new ValidationIssue(ctx.currentKey(), MissingRequiredFeaturesException.message(requiredFeatures)));
            }
        }
    }

    @Nullable
    private static Set<LicenseFeature> licenseFeatures(String content) {
        if (content.isBlank()) {
            return null;
        }

        try {
            return LicenseWithSignature.parseLicense(content).license().field(JsonLicenseField.FEATURES);
        } catch (LicenseViolationException | ConfigException e) {
            return null;
        }
    }

    @Override
    public CompletableFuture<Boolean> notify(LicenseUpdateEventParameters parameters) {
        // Records only that a license was applied; the parameters are not read.
        licenseApplied = true;
        return CompletableFutures.falseCompletedFuture();
    }
}
