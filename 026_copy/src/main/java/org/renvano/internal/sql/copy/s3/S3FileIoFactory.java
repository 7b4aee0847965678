package org.renvano.internal.sql.copy.s3;

import java.util.Map;

import org.renvano.internal.sql.copy.security.LocationGuard;

/**
 * A factory creating the {@link AbortableS3FileIo} instances by the given properties.
 */
@FunctionalInterface
public interface S3FileIoFactory {
    /** Creates a new {@link AbortableS3FileIo} instance for the given properties and location guard. */
    AbortableS3FileIo create(Map<String, String> dataSourceProperties, LocationGuard locationGuard);
}
