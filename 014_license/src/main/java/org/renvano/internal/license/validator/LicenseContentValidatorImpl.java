/*
 * Checks a license content string whenever its configuration value changes. It parses the text as
 * a Typesafe Config, reads the start and expiry dates as yyyy-MM-dd, and compares them with
 * today's local date. Each problem is added as a validation issue on the current key rather than
 * thrown.
 */
package org.renvano.internal.license.validator;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigFactory;

import java.time.LocalDate;

import org.apache.ignite.configuration.validation.ValidationContext;
import org.apache.ignite.configuration.validation.ValidationIssue;
import org.apache.ignite.configuration.validation.Validator;
import org.apache.ignite.internal.util.StringUtils;
import org.renvano.internal.license.LicenseField;
import org.renvano.internal.license.LicenseUtils;

public class LicenseContentValidatorImpl implements Validator<LicenseContentValidator, String> {
    /**
     * Holds no state, so one shared instance can serve every validation.
     */
    public static final LicenseContentValidatorImpl INSTANCE = new LicenseContentValidatorImpl();

    @Override
    public void validate(LicenseContentValidator annotation, ValidationContext<String> ctx) {
        String content = ctx.getNewValue();

        // Null or blank content gets a single issue and stops here, since there is nothing to
        // parse.
        if (StringUtils.nullOrBlank(content)) {
            String message = "License content is missing from the cluster configuration";

            ctx.addIssue(new ValidationIssue(ctx.currentKey(), message));

            return;
        }

        try {
            Config license = ConfigFactory.parseString(content);

            // toDate returns null both when the path is absent and when its value is not a
            // yyyy-MM-dd date, so this one message covers both cases.
            LocalDate startDate = LicenseUtils.toDate(license, LicenseField.START_DATE);

            if (startDate == null) {
                String message = "License has no valid start date: " + content;

                ctx.addIssue(new ValidationIssue(ctx.currentKey(), message));

                return;
            }

            LocalDate expireDate = LicenseUtils.toDate(license, LicenseField.EXPIRE_DATE);

            if (expireDate == null) {
                String message = "License has no valid expiration date: " + content;

                ctx.addIssue(new ValidationIssue(ctx.currentKey(), message));

                return;
            }

            // Both bounds are inclusive, so a license is valid on its start date and on its expiry
            // date itself.
            LocalDate currentDate = LocalDate.now();

            if (currentDate.isBefore(startDate)) {
                String message = "License has not started yet: " + content;

                ctx.addIssue(new ValidationIssue(ctx.currentKey(), message));
            }

            // This is not an else branch, so a license whose start lies after its expiry can get
            // both issues.
            if (currentDate.isAfter(expireDate)) {
                String message = "License is expired: " + content;

                ctx.addIssue(new ValidationIssue(ctx.currentKey(), message));
            }
        } catch (ConfigException.Parse e) {
            // Only syntax errors from parseString land here, because toDate already turns date
            // read errors into null.
            String message = "License content has invalid format: " + content;

            ctx.addIssue(new ValidationIssue(ctx.currentKey(), message));
        }

    }
}
