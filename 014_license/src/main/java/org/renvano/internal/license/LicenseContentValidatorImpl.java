/*
 * Validates license content written to the configuration: blank content passes, and other content
 * is parsed and verified without topology. Each violated field, parse error or verification
 * failure becomes a validation issue. When issues arise and GG_LICENSE_OVERRIDE names a file, the
 * license in that file is verified instead, and only its issues are reported; a failure to read
 * the file becomes a single issue.
 */
package org.renvano.internal.license;

import com.typesafe.config.ConfigException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.apache.ignite.configuration.validation.ValidationContext;
import org.apache.ignite.configuration.validation.ValidationIssue;
import org.apache.ignite.configuration.validation.Validator;
import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.lang.IgniteSystemProperties;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.renvano.internal.license.configuration.LicenseView;

/**
 * {@link Validator} of the license content. Falls back to the license override file if the configured license
 * is rejected.
 */
public class LicenseContentValidatorImpl
        implements Validator<org.renvano.internal.license.configuration.validator.License, LicenseView> {
    /**
     * Holds no state, so one shared instance serves every validation.
     */
    public static final LicenseContentValidatorImpl INSTANCE = new LicenseContentValidatorImpl();

    private static final IgniteLogger LOG = Loggers.forClass(LicenseContentValidatorImpl.class);

    /** {@inheritDoc} */
    @Override
    public void validate(org.renvano.internal.license.configuration.validator.License annotation,
            ValidationContext<LicenseView> ctx) {
        LicenseView newValue = ctx.getNewValue();
        if (newValue.content().isBlank()) {
            // Empty license is considered valid.
            return;
        }

        // Parsing runs inside the supplier so a license that cannot be parsed or verified is
        // reported as an issue instead of being thrown.
        List<ValidationIssue> issues = verifyLicense(ctx.currentKey(),
                () -> LicenseWithSignature.parseLicense(newValue.content()));
        if (issues.isEmpty()) {
            return;
        }

        String licenseOverridePath = IgniteSystemProperties.getString("GG_LICENSE_OVERRIDE");
        if (licenseOverridePath != null) {
            // The original issues are dropped, so with an override set only the override decides;
            // an expired configured license plus a valid override file gives no issues.
            issues.clear();
            try {
                String license = Files.readString(Path.of(licenseOverridePath));
                LOG.info("Overriding license from file \"{}\"", licenseOverridePath);
                issues = verifyLicense(ctx.currentKey(), () -> LicenseWithSignature.parseLicense(license));
            } catch (IOException e) {
                String message = IgniteStringFormatter.format("Failed to read license override file \"{}\"",
                        licenseOverridePath);
                LOG.error(message, e);
                issues.add(new ValidationIssue(ctx.currentKey(), message));
            }
        }
        // Issues reach the context only here, after the override decision, so the discarded ones
        // are never reported.
        issues.forEach(ctx::addIssue);
    }

    private static List<ValidationIssue> verifyLicense(String currentKey, Supplier<LicenseWithSignature> licenseSupplier) {
        List<ValidationIssue> issues = new ArrayList<>();

        try {
            // Each violated field gives one issue that carries its own error message.
            LicenseViolationInfo violationInfo = LicenseValidator.verifyLicense(licenseSupplier.get());
            for (LicenseViolationInfo.LicenseFieldViolationInfo info : violationInfo.getViolations()) {
                issues.add(new ValidationIssue(currentKey, info.errorMessage()));
            }
        } catch (LicenseViolationException e) {
            issues.add(new ValidationIssue(currentKey, e.getMessage()));
        } catch (ConfigException e) {
            // Parse failures carry the shared parse-error prefix followed by the parser's message.
            issues.add(new ValidationIssue(currentKey, LicenseWithSignature.PARSING_ERROR + e.getMessage()));
        } catch (LinkageError e) {
            // Uses the manager's cached root cause, so every issue of this kind names the same
            // first failure.
            issues.add(new ValidationIssue(currentKey, GridLicenseManager.cannotBeVerified(e).getMessage()));
        }
        return issues;
    }
}
