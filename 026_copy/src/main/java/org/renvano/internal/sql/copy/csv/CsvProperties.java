/*
 * Checks a CSV copy property map entry by entry against a fixed set of names, each with its own
 * value rule, and throws PropertyValidationException at the first unknown name or bad value.
 */
package org.renvano.internal.sql.copy.csv;

import java.nio.charset.Charset;
import java.util.Map;

import org.renvano.internal.sql.copy.vaildation.PropertyValidationException;

/**
 * Lists the property names accepted for CSV copy and checks their values.
 */
public class CsvProperties {
    /**
     * Validates CSV properties.
     *
     * @param properties Properties to validate.
     * @throws PropertyValidationException If a property is unknown or its value is invalid.
     */
    public static void validate(Map<String, String> properties) throws PropertyValidationException {
        // An empty map passes; with several bad entries, the map's iteration order decides which
        // one is reported.
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            validate(entry.getKey(), entry.getValue());
        }
    }

    private static void validate(String propName, String propVal) throws PropertyValidationException {
        switch (propName) {
            case "delimiter":
            case "quoteChar":
            case "escapeChar":
                // Length counts UTF-16 units, so ";" passes, ";;" fails, and a character outside
                // the basic plane (two units) is refused too.
                if (propVal.length() != 1) {
                    throw new PropertyValidationException("Property '" + propName + "' must be exactly one character long: " + propVal);
                }
                return;
            case "header":
            case "strictQuotes":
            case "igniteLeadingWhitespace":
            case "ignoreQuotations":
            case "trim":
                // The comparison ignores case, so "TRUE" and "False" pass while "yes" or "1" fail.
                if (!"true".equalsIgnoreCase(propVal) && !"false".equalsIgnoreCase(propVal)) {
                    throw new PropertyValidationException("Property '" + propName + "' must be 'true' or 'false': " + propVal);
                }
                return;
            case "charset":
                try {
                    // Both unknown and malformed charset names throw subclasses of
                    // IllegalArgumentException, so either becomes the same validation error;
                    // "UTF-8" passes.
                    Charset.forName(propVal);
                } catch (IllegalArgumentException e) {
                    throw new PropertyValidationException("Unsupported charset: " + propVal);
                }
                return;
            case "null":
            // These names are accepted with any value; their content is not checked here.
            case "batchSize":
            case "s3.access-key-id":
            case "s3.secret-access-key":
            case "s3.client-region":
            case "s3.endpoint":
            case "s3.path-style-access":
                return;
            default:
                // Names are matched case-sensitively, so "Delimiter" or a misspelled name ends up
                // here.
                throw new PropertyValidationException("Unknown property: " + propName);
        }
    }
}
