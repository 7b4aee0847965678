package org.renvano.dr.conversion;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Reader of binary objects.
 */
public interface BinaryObjectReader {
    /**
     * Returns type name of the binary object that this reader was created for.
     *
     * @return Type name.
     */
    String typeName();

    /**
     * Returns names of all the fields of the binary object that this reader was created for.
     *
     * @return List of field names.
     */
    List<String> fieldNames();

    /**
     * Checks if the binary object that this reader was created for has the specified field.
     *
     * @param fieldName Name of the field to check.
     * @return {@code true} if the field exists, {@code false} otherwise.
     */
    boolean hasField(String fieldName);

    /**
     * Reads the specified field of the binary object that this reader was created for.
     *
     * @param fieldName Name of the field to read.
     * @return Value of the specified field.
     */
    @Nullable Object readField(String fieldName);
}
