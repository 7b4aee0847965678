package org.renvano.internal.sql.copy.s3;

import java.util.Locale;

/**
 * S3 location helpers.
 */
public class S3Utils {
    /** Whether the path is an S3 URI ({@code s3://} or {@code s3a://}). */
    public static boolean isS3Scheme(String path) {
        String p = path.toLowerCase(Locale.ROOT);

        return p.startsWith("s3://") || p.startsWith("s3a://");
    }
}
