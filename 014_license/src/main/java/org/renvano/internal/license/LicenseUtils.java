package org.renvano.internal.license;

import com.typesafe.config.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.jetbrains.annotations.Nullable;

/**
 * Utilities for working with license content.
 */
public class LicenseUtils {
    /** Date format used for date parsing in ISO 8601 standard. */
    private static final DateTimeFormatter LICENSE_DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /**
     * Extracts {@link LocalDate} value from license content based on provided {@link LicenseField}.
     *
     * @param licenseObj  Raw license content object.
     * @param field        Name of the field to extract from license content.
     * @return Date value of the provided field, or {@code null} if the field is missing, or its value can't be parsed.
     */
    @Nullable
    public static LocalDate toDate(Config licenseObj, LicenseField field) {
        // Any failure counts as a missing date, whether the key is absent, the value is not a
        // string, or it is not in yyyy-MM-dd form, such as 2024-13-01.
        try {
            // The pattern is strict about layout, so 2024-1-5 does not parse and the result is
            // null.
            return LocalDate.parse(licenseObj.getString(field.path()), LICENSE_DATE_FORMAT);
        } catch (Exception ignored) {
            return null;
        }
    }
}
