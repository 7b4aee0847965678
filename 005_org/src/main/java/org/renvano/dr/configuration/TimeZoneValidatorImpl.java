/*
 * Checks that a string configuration value parses as a java.time ZoneId, and reports a failure as
 * a validation issue under the current key instead of throwing.
 */
package org.renvano.dr.configuration;

import java.time.DateTimeException;
import java.time.ZoneId;

import org.apache.ignite.configuration.validation.ValidationContext;
import org.apache.ignite.configuration.validation.ValidationIssue;
import org.apache.ignite.configuration.validation.Validator;

public class TimeZoneValidatorImpl implements Validator<TimeZoneValidator, String> {
    public static final TimeZoneValidatorImpl INSTANCE = new TimeZoneValidatorImpl();

    @Override
    public void validate(TimeZoneValidator annotation, ValidationContext<String> ctx) {
        String timeZone = ctx.getNewValue();

        try {
            // Region IDs such as "Europe/Paris" and offsets such as "+03:00" parse; an unknown ID
            // throws, and its message is added to the issue text.
            ZoneId.of(timeZone);
        }
        catch (DateTimeException ex) {
            ctx.addIssue(new ValidationIssue(ctx.currentKey(), "Invalid value of time zone. " + ex.getMessage()));
        }
    }
}
