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
 * Validator for {@link HasLicenseFeature} annotation.
 * <p>
 * This class listens for a {@link LicenseUpdateEventParameters} event, which indicates that a license has been
 * successfully applied to the cluster. Until then, the required features are checked against the license contained
 * in the new configuration root.
 * </p>
 * <p>
 * Once a <em>first</em> event is received, this validator queries the {@link LicenseFeatureChecker} to determine
 * which features a valid license provides. It then ensures that only configurations relying on those features
 * are allowed in the cluster.
 * </p>
 *
 * @see HasLicenseFeature
 */
public class HasLicenseFeatureValidator implements Validator<HasLicenseFeature, Object>, EventListener<LicenseUpdateEventParameters> {
    private final LicenseFeatureChecker licenseFeatureChecker;

    /**
     * Set by the first applied-license event and never reset.
     */
    private boolean licenseApplied;

    /**
     * Constructs a new validator.
     *
     * @param licenseFeatureChecker Used to check whether an applied license provides specific features.
     */
    public HasLicenseFeatureValidator(LicenseFeatureChecker licenseFeatureChecker) {
        this.licenseFeatureChecker = licenseFeatureChecker;
    }

    @Override
    public void validate(HasLicenseFeature annotation, ValidationContext<Object> ctx) {
        Set<LicenseFeature> requiredFeatures = Set.of(annotation.features());

        // Once a license is applied, the checker decides from the applied license. Before that,
        // features are read from the license in the new configuration root.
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
            // A missing license extension, blank content or unparseable content all count as no
            // features, which always adds an issue.
            LicenseExtensionView licenseExtension = ctx.getNewRoot(LicenseExtensionConfiguration.KEY);
            Set<LicenseFeature> actualFeatures = licenseExtension == null
                    ? null
                    : licenseFeatures(licenseExtension.license().content());
            if (actualFeatures == null) {
                ctx.addIssue(new ValidationIssue(ctx.currentKey(), MissingRequiredFeaturesException.message(requiredFeatures)));
            } else if (annotation.requireAll()) {
                // With an empty required set, requireAll always passes because containsAll of an
                // empty set is true.
                if (!actualFeatures.containsAll(requiredFeatures)) {
                    ctx.addIssue(new ValidationIssue(ctx.currentKey(), MissingRequiredFeaturesException.message(requiredFeatures)));
                }
            } else {
                // Any-mode needs at least one required feature present. With an empty required
                // set, noneMatch is true, so an issue is added.
                if (actualFeatures.stream().noneMatch(requiredFeatures::contains)) {
                    ctx.addIssue(new ValidationIssue(ctx.currentKey(), MissingRequiredFeaturesException.message(requiredFeatures)));
                }
            }
        }
    }

    @Nullable
    private static Set<LicenseFeature> licenseFeatures(String content) {
        if (content.isBlank()) {
            return null;
        }

        try {
            License actual = LicenseWithSignature.parseLicense(content).license();
            return actual.field(JsonLicenseField.FEATURES);
        } catch (LicenseViolationException | ConfigException e) {
            return null;
        }
    }

    @Override
    public CompletableFuture<Boolean> notify(LicenseUpdateEventParameters parameters) {
        // Only flips the flag; later validations use the checker.
        licenseApplied = true;
        return CompletableFutures.falseCompletedFuture();
    }
}
