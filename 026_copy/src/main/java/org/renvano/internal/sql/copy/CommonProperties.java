package org.renvano.internal.sql.copy;

import java.util.Map;

import org.renvano.internal.sql.copy.vaildation.PropertyValidationException;

/**
 * Properties that every COPY format shares.
 */
public class CommonProperties {
    /** Rows a reader or writer handles at once. */
    public static final String BATCH_SIZE = "batchSize";

    /**
     * Validates the common properties.
     *
     * @param properties Properties to validate.
     * @throws PropertyValidationException If a property is invalid.
     */
    public static void validate(Map<String, String> properties) throws PropertyValidationException {
        String batchSize = properties.get(BATCH_SIZE);

        if (batchSize != null && !batchSize.matches("[1-9][0-9]{0,8}")) {
            throw new PropertyValidationException("Property '" + BATCH_SIZE + "' must be a positive integer: " + batchSize);
        }
    }
}
