package org.renvano.internal.license.validator;

import com.typesafe.config.ConfigFactory;

import org.apache.ignite.configuration.validation.ValidationContext;
import org.apache.ignite.configuration.validation.ValidationIssue;
import org.apache.ignite.configuration.validation.Validator;
import org.apache.ignite.internal.util.StringUtils;
import org.renvano.internal.license.LicenseValidator;
import org.renvano.internal.license.configuration.LicenseView;

/**
 * Simple {@link Validator} that validates only license signature and its existence.
 * The validation result is stored in the validation context.
 *
 * @see LicenseValidator
 * @see LicenseSignatureValidator
 */
public class LicenseSignatureValidatorImpl implements Validator<LicenseSignatureValidator, String> {
    public static final LicenseSignatureValidatorImpl INSTANCE = new LicenseSignatureValidatorImpl();

    @Override
    public void validate(LicenseSignatureValidator annotation, ValidationContext<String> ctx) {
        String signature = ctx.getNewValue();

        if (StringUtils.nullOrBlank(signature)) {
            String message = "License signature is missing from the cluster configuration";

            ctx.addIssue(new ValidationIssue(ctx.currentKey(), message));

            return;
        }

        // An even length is required so the hex text splits into whole bytes, for example 6
        // characters becoming 3 bytes.
        if ((signature.length() & 1) != 0) {
            String message = "License signature length should be even";

            ctx.addIssue(new ValidationIssue(ctx.currentKey(), message));

            return;
        }

        // This check runs after the length check, so an odd-length non-hex string reports only the
        // length problem.
        if (!isHexadecimal(signature)) {
            String message = "License signature should be a hexadecimal string";

            ctx.addIssue(new ValidationIssue(ctx.currentKey(), message));

            return;
        }

        // The content comes from the owning license node, so the signature is checked against the
        // content being set in the same change.
        LicenseView licenseView = ctx.getNewOwner();

        String content = licenseView.content();

        // A missing content is already reported by the content validator.
        if (StringUtils.nullOrBlank(content)) {
            // no need to check the signature if we don't have the license content.
            return;
        }

        try {
            // signature format is valid, but perhaps it's not a signature of this content
            LicenseValidator.verifyLicenseIntegrity(ConfigFactory.parseString(content), signature);
        } catch (Exception e) {
            // Any failure from parsing or verification becomes an issue that carries the exception
            // message, which may be null.
            ctx.addIssue(new ValidationIssue(ctx.currentKey(), e.getMessage()));
        }
    }

    /** Checks that every character of the string is a hexadecimal digit. */
    private static boolean isHexadecimal(String str) {
        // Character.digit accepts both upper-case and lower-case hex digits.
        return str.chars().noneMatch(c -> Character.digit(c, 16) == -1);
    }
}
