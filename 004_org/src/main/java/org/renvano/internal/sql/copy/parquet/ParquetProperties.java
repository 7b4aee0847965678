/*
 * Checks the option map for Parquet COPY: the public validate walks every entry and the private
 * overload accepts a fixed set of names, throwing PropertyValidationException for any other name;
 * values are never inspected.
 */
package org.renvano.internal.sql.copy.parquet;

import java.util.Map;

import org.renvano.internal.sql.copy.vaildation.PropertyValidationException;

public class ParquetProperties {
    /** Pattern property name. */
    public static final String PATTERN = "pattern";

    /** Default pattern value. */
    public static final String DFLT_PATTERN = "";

    /**
     * Validates Parquet properties.
     *
     * @param properties Properties to validate.
     * @throws PropertyValidationException If property is invalid.
     */
    public static void validate(Map<String, String> properties) throws PropertyValidationException {
        // An empty map passes; the loop stops at the first unknown name, so later entries go
        // unchecked.
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            validate(entry.getKey(), entry.getValue());
        }
    }

    private static void validate(String propName, String propVal) throws PropertyValidationException {
        // String switch matching is exact and case-sensitive, so "BatchSize" is rejected.
        switch (propName) {
            case PATTERN:
            case "batchSize":
            case "s3.endpoint":
            case "s3.path-style-access":
            case "s3.access-key-id":
            case "s3.secret-access-key":
            case "s3.client-region":
                return;
            default:
                throw new PropertyValidationException("Unknown property: " + propName);
        }
    }
}
