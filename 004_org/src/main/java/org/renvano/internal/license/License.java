package org.renvano.internal.license;

import com.typesafe.config.Config;
import org.jetbrains.annotations.Nullable;

/**
 * A general representation of a license.
 * Expected to be implemented differently based on a text format of a license.
 * It is used to avoid dependencies between components and concrete representations.
 */
public interface License {
    /**
     * Reads the given license field.
     *
     * @param field field description
     * @param <T> type of the field
     * @return the value of the field or {@code null} if it was not specified in the license
     */
    @Nullable <T> T field(LicenseField<T> field);

    /**
     * Verify the given signature of the license canonical representation.
     *
     * @param expectedSignature signature
     * @throws InvalidSignatureException if the signature is incorrect
     */
    boolean verifySignature(byte[] expectedSignature) throws InvalidSignatureException;

    /** Whether the license comes with a signature of its own to verify (a JWT's is verified when parsed). */
    default boolean hasDetachedSignature() {
        return false;
    }

    /** The license content, without signatures. */
    Config config();
}
